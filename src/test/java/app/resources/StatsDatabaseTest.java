/*
 * Stores topic scores and a word's statistics through ListeningApp, then opens a new StatsDatabase
 * on the same file and reloads the dictionary to see what was kept. Topic scores keep the best
 * value of each field: from (3, 5) and then (4, 2), the easy score becomes 4 and the hard score
 * stays 5.
 */
package app.resources;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Topic scores and word statistics kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class StatsDatabaseTest {

    @Test
    public void bestScoresAndWordStatsSurviveReopening() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "en").commit();
        WordDictionary.reset();
        ListeningApp.updateTopicStat(1001, 3, 5);
        ListeningApp.updateTopicStat(1001, 4, 2);
        WordDictionary.WordCard wake = WordDictionary.getInstance().findWord("wake");
        wake.rating = 2;
        wake.resetCounter = 1;
        wake.known = true;
        ListeningApp.saveWordStat(wake);
        wake.rating = 1;
        // The second save overwrites the rating, so 2 becomes 1; it does not keep the higher
        // value.
        ListeningApp.saveWordStat(wake);

        // app reopened: a new database on the same file
        ListeningApp.storage = new StatsDatabase(app, app.getString(PrefKeys.dbName));
        // Resetting makes the dictionary reload, so the card found below comes from the reopened
        // database.
        WordDictionary.reset();
        assertEquals(4, ListeningApp.storage.getTopicStat(1001).easyScore, 0);
        assertEquals(5, ListeningApp.storage.getTopicStat(1001).hardScore, 0);
        wake = WordDictionary.getInstance().findWord("wake");
        assertEquals(1, wake.rating);
        assertEquals(1, wake.resetCounter);
        assertTrue(wake.known);
    }
}
