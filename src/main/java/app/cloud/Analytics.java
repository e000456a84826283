package app.cloud;

import android.content.Context;
import android.preference.PreferenceManager;

import com.parse.Parse;
import com.parse.ParseUser;

import bolts.Task;

/**
 * The app's Parse backend: set up once with the application id, and the user's logout.
 */
public final class Analytics {
    /** Preference holding the Parse server URL; by default a server on this machine. */
    public static final String PREF_SERVER_URL = "parse_server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:1337/parse/";

    private Analytics() {
    }

    public static void init(Context context, String appId) {
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVER_URL, DEFAULT_SERVER_URL);
        Parse.initialize(new Parse.Configuration.Builder(context).applicationId(appId).server(server).build());
    }

    public static Task<Void> logOutAsync() {
        return ParseUser.logOutInBackground();
    }
}
