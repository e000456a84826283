/*
 * Application subclass holding process-wide static state used by other classes: the current
 * language, stats storage and the audio service. onCreate fills storage and audioManager, so
 * updateTopicStat, saveWordStat and anything else using them need the application created first.
 */
package app.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;

import app.core.AppContext;
import app.logging.ErrorLogger;

import com.braladex.listening.engine.TopicStat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ListeningApp extends AppContext {
    public static Locale defaultLocale = Locale.US;
    public static Language language;
    public static StatsDatabase storage;
    public static AudioManager audioManager;

    protected Class<?> activityClass;

    /**
     * From API 33 on this returns without changes. On earlier versions, the locale named by the
     * enum constant becomes the JVM default and is pushed into the app resources' configuration.
     */
    public static void applyLanguage(Language language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        Locale locale;
        locale = new Locale(language.name());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getAppContext().getResources().updateConfiguration(config, getAppContext().getResources().getDisplayMetrics());
    }


    /**
     * Lines are rejoined with "\n", so "a\r\nb" becomes "a\nb\n" with a trailing newline. The
     * try-with-resources closes the reader and, through it, the asset stream.
     */
    public static String readAsset (String name) throws IOException {
        InputStream stream = getAppContext().getAssets().open(name);

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine);
                sb.append("\n");
            }
            return sb.toString();
        }
    }

    /**
     * Keeps the best scores: stored 3/5 with new 4/2 becomes 4/5 and is saved, while new 2/1
     * changes nothing and skips the write. Failures are logged, not thrown.
     */
    public static void updateTopicStat(int topicId, double easyScore, double hardScore) {
        try{
            TopicStat stat = storage.getTopicStat(topicId);
            boolean changed = false;
            if (stat.easyScore < easyScore) {
                stat.easyScore = easyScore;
                changed = true;
            }
            if (stat.hardScore < hardScore) {
                stat.hardScore = hardScore;
                changed = true;
            }

            if (changed) {
                storage.saveTopicStat(topicId, stat);
            }
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void saveWordStat(WordDictionary.WordCard card){
        storage.saveWordStat(card);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // The database name comes from a string resource.
        storage = new StatsDatabase(getApplicationContext(), getString(PrefKeys.dbName));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
