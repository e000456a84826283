/*
 * Runs Main through Robolectric: start-up and the statistics database, the first-run language
 * choice and restart, group lists with topic counts, the article list, the options menu, and the
 * full-version build with its own Main, GroupActivity and Program. Every test except the first-run
 * one writes the "lang" preference before building Main, through start. tearDown clears the
 * application locales, the word dictionary and recorded purchases, since each persists across
 * tests. click returns the intent a list click records, and row builds a fresh adapter view to
 * read one text.
 */
package com.braladex.polyglotvoicereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.android.billingclient.api.BillingClient;
import com.braladex.listening.engine.DownloadService;
import com.braladex.listening.engine.Group;
import com.braladex.listening.engine.activities.HtmlHelpActivity;
import com.braladex.polyglotvoicereader.full.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AppContext;
import app.resources.Language;
import app.resources.ListeningApp;
import app.resources.WordDictionary;

/** The main screen: start, language, groups, articles and options menu; and the full version. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        // firstRunLanguageListThenRussian sets global app locales; an empty list returns later
        // tests to the default.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        WordDictionary.reset();
        BillingClient.clearPurchases();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends android.app.Activity> T start(Class<T> cls, String lang) {
        // commit writes synchronously, so Main sees the language when setup() runs.
        PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit().putString("lang", lang).commit();
        T activity = Robolectric.buildActivity(cls).setup().get();
        idle();
        return activity;
    }

    private static Intent click(android.app.Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String row(ListView list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    @Test
    public void startCreatesStatisticsDatabaseAndOpensMain() {
        Main main = start(Main.class, "en");
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.video_list));
        // A fresh start has no topic stats yet, and loadTopicStats gives null for that.
        assertNull(ListeningApp.storage.loadTopicStats());
        // The database file named by db_name is opened read-only. Both tables must already exist
        // after start, even with no rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath(main.getString(R.string.db_name)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name in (?, ?)", new String[] {"TopicStat", "WordStat"})) {
            assertEquals(2, c.getCount());
        } finally {
            db.close();
        }
    }

    @Test
    public void firstRunLanguageListThenRussian() {
        // No "lang" preference is written, so Main shows the language dialog instead of its lists.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertNull(main.findViewById(R.id.video_list));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back must not dismiss it; a language has to be chosen.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) shadowOf(dialog).getView();
        String[] names = {"English", "Русский", "Deutsch", "Español", "Français"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            CheckedTextView item = (CheckedTextView) list.getAdapter().getView(i, null, list);
            assertEquals(names[i], item.getText().toString());
            assertEquals(i == 0, item.isChecked());
        }
        // Kept to check that choosing a language replaces the dictionary instance.
        WordDictionary before = WordDictionary.getInstance();

        // Picking Russian stores "ru", sets the app locales, loads a new dictionary, and finishes
        // Main with a restart intent.
        shadowOf(list).performItemClick(1);
        assertEquals("ru", PreferenceManager.getDefaultSharedPreferences(main).getString("lang", null));
        assertEquals("ru", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertNotSame(before, WordDictionary.getInstance());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());

        RuntimeEnvironment.setQualifiers("+ru");
        // Main built from the restart intent with Russian resources: language ru, three groups
        // across both lists, a Russian menu title and four articles.
        Main ru = Robolectric.buildActivity(Main.class, restart).setup().get();
        idle();
        assertEquals(Language.ru, ListeningApp.language);
        assertEquals(3, ((ListView) ru.findViewById(R.id.video_list)).getCount() + ((ListView) ru.findViewById(R.id.other_list)).getCount());
        assertEquals("Русский", shadowOf(ru).getOptionsMenu().findItem(R.id.menu_language).getTitle().toString());
        ListView articles = ru.findViewById(R.id.article_list);
        assertEquals(View.VISIBLE, articles.getVisibility());
        assertEquals(4, articles.getCount());
    }

    @Test
    public void groupsWithCountsOpenTopicListOrPurchase() {
        Main main = start(Main.class, "en");
        ListView video = main.findViewById(R.id.video_list);
        ListView other = main.findViewById(R.id.other_list);
        // In "en" there is one video group and two others. Subtitles are topic_count formatted
        // with 2, 3 and 4 topics.
        assertEquals(1, video.getCount());
        assertEquals(2, other.getCount());
        assertEquals("Video lessons", row(video, 0, R.id.title));
        assertEquals(main.getString(R.string.topic_count, 2), row(video, 0, R.id.subtitle));
        assertEquals(main.getString(R.string.topic_count, 3), row(other, 0, R.id.subtitle));
        assertEquals(main.getString(R.string.topic_count, 4), row(other, 1, R.id.subtitle));

        Intent intent = click(main, R.id.video_list, 0);
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Video lessons", ((Group) intent.getParcelableExtra("group")).name);
        intent = click(main, R.id.other_list, 0);
        assertEquals("Everyday life", ((Group) intent.getParcelableExtra("group")).name);
        GroupActivity topics = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        assertEquals(3, ((ListView) topics.findViewById(R.id.topics)).getCount());

        // The second other group is locked without a purchase, so it opens the purchase screen.
        intent = click(main, R.id.other_list, 1);
        assertEquals(ActivationActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void articlesInSpanishOpenStoreAndAreHiddenInEnglish() {
        RuntimeEnvironment.setQualifiers("+es");
        Main es = start(Main.class, "es");
        assertEquals(4, ((ListView) es.findViewById(R.id.article_list)).getCount());
        Intent intent = click(es, R.id.article_list, 2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.braladex.wordbook", intent.getDataString());

        RuntimeEnvironment.setQualifiers("+en");
        Main en = start(Main.class, "en");
        // In English both the article list and its header are GONE.
        assertEquals(View.GONE, en.findViewById(R.id.article_list).getVisibility());
        assertEquals(View.GONE, en.findViewById(R.id.article_header).getVisibility());
    }

    @Test
    public void optionsMenuLanguageAndAbout() throws Exception {
        Main main = start(Main.class, "en");
        assertEquals("English", shadowOf(main).getOptionsMenu().findItem(R.id.menu_language).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.menu_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Opened from the menu, back does dismiss the dialog, unlike on first run.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        shadowOf(main).clickMenuItem(R.id.menu_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        HtmlHelpActivity help = Robolectric.buildActivity(HtmlHelpActivity.class, intent).setup().get();
        WebView web = help.findViewById(R.id.webView);
        // The expected URL joins "help" and the page name with a backslash. The loop then checks
        // that an about page asset opens for every Language value; open throws if one is missing.
        assertEquals("file:///android_asset/help\\about.en.html", shadowOf(web).getLastLoadedUrl());
        for (Language language : Language.values()) {
            main.getAssets().open("help/about." + language + ".html").close();
        }
    }

    /**
     * Runs with the full build's Program as the application and its Main and GroupActivity.
     */
    @Test
    @Config(application = com.braladex.polyglotvoicereader.full.Program.class)
    public void fullVersionOpensEverything() {
        com.braladex.polyglotvoicereader.full.Main main = start(com.braladex.polyglotvoicereader.full.Main.class, "en");
        Intent intent = click(main, R.id.video_list, 0);
        assertEquals(com.braladex.polyglotvoicereader.full.GroupActivity.class.getName(), intent.getComponent().getClassName());
        // In the full build both other groups open the topic list, never the purchase screen.
        for (int i = 0; i < 2; i++) {
            intent = click(main, R.id.other_list, i);
            assertEquals(com.braladex.polyglotvoicereader.full.GroupActivity.class.getName(), intent.getComponent().getClassName());
        }
        com.braladex.polyglotvoicereader.full.GroupActivity topics =
                Robolectric.buildActivity(com.braladex.polyglotvoicereader.full.GroupActivity.class, intent).setup().get();
        ListView list = topics.findViewById(R.id.topics);
        assertEquals(4, list.getCount());
        // Topics 1 to 3 have no media on disk, so each tap starts DownloadService and no activity.
        for (int i = 1; i < 4; i++) {
            shadowOf(list).performItemClick(i);
            assertNull(shadowOf(topics).getNextStartedActivity());
            assertEquals(DownloadService.class.getName(), shadowOf(topics.getApplication()).getNextStartedService().getComponent().getClassName());
        }
    }
}
