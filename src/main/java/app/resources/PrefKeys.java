package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Keys and names the app stores its settings and statistics under.
 */
public final class PrefKeys {
    public static final int LANGUAGE = R.string.language_code;
    public static final int dbName = R.string.db_name;
    public static final int settingsPage = R.xml.topic_settings;
}
