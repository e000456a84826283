/*
 * Maps the code's drawable names to resource ids. Several names are aliases of one drawable, so
 * they always resolve to the same image. Changing the target of one alias changes only the call
 * sites that use that name.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Drawable resources, under the names the code reads them by.
 */
public final class DrawableIds {
    public static final int ICON_LANGUAGE = R.drawable.ic_language;
    public static final int ICON_ABOUT = R.drawable.ic_about;
    public static final int ICON_HELP = R.drawable.ic_help;
    /**
     * Same drawable as ICON_HELP.
     */
    public static final int helpIcon = R.drawable.ic_help;
    public static final int ICON_NEXT = R.drawable.ic_next;
    /**
     * ic_next, ic_pause and ic_play repeat the ICON_ names beside them.
     */
    public static final int ic_next = R.drawable.ic_next;
    public static final int ICON_PAUSE = R.drawable.ic_pause;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ICON_PLAY = R.drawable.ic_play;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ICON_PREVIOUS = R.drawable.ic_previous;
    /**
     * ICON_REPLAY and ic_repeat both point to ic_repeat.
     */
    public static final int ICON_REPLAY = R.drawable.ic_repeat;
    public static final int ic_repeat = R.drawable.ic_repeat;
    public static final int ICON_SETTINGS = R.drawable.ic_settings;
    /**
     * icSettings, iconSettings and settingsIcon all repeat ICON_SETTINGS.
     */
    public static final int icSettings = R.drawable.ic_settings;
    public static final int iconSettings = R.drawable.ic_settings;
    public static final int settingsIcon = R.drawable.ic_settings;
    public static final int LOCK = R.drawable.ic_lock;
    public static final int artwork = R.drawable.artwork;
    public static final int checkIcon = R.drawable.ic_check;
    public static final int ic_controls = R.drawable.ic_controls;
    public static final int ic_forward = R.drawable.ic_forward;
    public static final int ic_rewind = R.drawable.ic_rewind;
    public static final int iconAudioMode = R.drawable.ic_audio_mode;
    public static final int iconVideoMode = R.drawable.ic_video_mode;
    public static final int m_goplay = R.drawable.m_goplay;
    public static final int m_import = R.drawable.m_import;
    public static final int m_info = R.drawable.m_info;
    public static final int m_mail = R.drawable.m_mail;
    public static final int m_recovery = R.drawable.m_recovery;
    public static final int m_unlock = R.drawable.m_unlock;
    public static final int m_visa_mastercard = R.drawable.m_visa_mastercard;
}
