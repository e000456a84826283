package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Preference pages the screens hand to Settings.
 */
public final class ActivityArgs {
    public static final int LISTEN_WORDS = R.xml.listen_words_settings;
    public static final int examPreferences = R.xml.exam_settings;
    public static final int wordsPreferences = R.xml.words_settings;
}
