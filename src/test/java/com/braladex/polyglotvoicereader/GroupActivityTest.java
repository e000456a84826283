/*
 * Walks a group's topic list as a user reaches it from Main. It covers row titles, subtitles,
 * rating rings, state icons and locks. It also runs downloads through DownloadService against a
 * local HttpServer, and the six-mode topic menu, SubtopicActivity. Static state outlives each test
 * in the JVM, so setUp resets WordDictionary and, by reflection, DownloadService's topicsById map
 * and pendingQueue. A download runs in this order: tap row 0, start the recorded service intent by
 * hand, idle the service's looper and the main looper, then let awaitDownload poll until the
 * service drops the topic. Files are fetched from the media_base_url preference.
 */
package com.braladex.polyglotvoicereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.resources.*;
import com.braladex.listening.engine.*;
import com.braladex.listening.engine.activities.*;
import com.braladex.polyglotvoicereader.full.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Topic list, downloads and topic menu, from Main as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last path segment of each request. Server handler threads add to it while the test
     * thread reads, hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When the server is started held, each handler blocks on this future until the test completes
     * it, which keeps a download in progress. tearDown completes it so blocked handler threads can
     * end.
     */
    private final CompletableFuture<Void> gate = new CompletableFuture<>();
    private HttpServer server;

    @Before
    public void setUp() {
        // Static state kept between tests is cleared here, before Main or any service touches it.
        WordDictionary.reset();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DownloadService.class, "topicsById")).clear();
        queue().clear();
    }

    @After
    public void tearDown() {
        gate.complete(null);
        // The server is null in tests that start none.
        if (server != null) server.stop(0);
    }

    private static Queue<?> queue() {
        return ReflectionHelpers.getStaticField(DownloadService.class, "pendingQueue");
    }

    private void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    /**
     * Clicks row 0 of the given list in Main and builds GroupActivity from the intent that click
     * recorded.
     */
    private GroupActivity openGroup(String lang, int listId) {
        pref("lang", lang);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((ListView) main.findViewById(listId)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(GroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ListView list(Activity a) {
        // GroupActivity's list has the id R.id.topics; the other screens used here have
        // ViewIds.LIST_VIEW.
        return a.findViewById(a instanceof GroupActivity ? R.id.topics : ViewIds.LIST_VIEW);
    }

    private static void tap(Activity a, int position) {
        list(a).performItemClick(null, position, 0);
    }

    private static View row(Activity a, int i) {
        // Builds a fresh row with no convertView each call, so it shows the adapter's data as it
        // is now rather than an on-screen child.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static double[] rings(View row) {
        // Reads the rating view's values array by reflection. The first two entries follow the two
        // numbers given to updateTopicStat; the third is the word ring, -1 when hidden.
        return ReflectionHelpers.getField(row.findViewById(ViewIds.rating), "values");
    }

    private static int icon(View row) {
        // The tests treat GONE as media on disk and VISIBLE as not yet downloaded.
        return row.findViewById(ViewIds.start_learn).getVisibility();
    }

    private File media(String path, boolean fill) throws Exception {
        // The path under the app's external files dir, "Listening/" plus the relative media path.
        // With fill, the matching file is copied from stubs/media/audio/voice_reader_new. Without
        // it, only the directories are made.
        File file = new File(app.getExternalFilesDir(null), "Listening/" + path);
        file.getParentFile().mkdirs();
        if (fill) Files.copy(new File("stubs/media/audio/voice_reader_new/" + path).toPath(), file.toPath());
        return file;
    }

    private void startServer(boolean held) throws Exception {
        // Port 0 lets the system pick a free port, which is read back into media_base_url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the file name is kept, for example ".../daily/001/morning.mp3" becomes
            // "morning.mp3".
            requests.add(path.substring(path.lastIndexOf('/') + 1));
            // Blocks before any bytes are read or sent, so a held download stays at its start
            // until gate completes.
            if (held) gate.join();
            // Serves the file from stubs/media at the request path. With the base URL below, a
            // relative path maps into stubs/media/audio/voice_reader_new.
            byte[] bytes = Files.readAllBytes(new File("stubs/media" + path).toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        pref("media_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/voice_reader_new/");
    }

    private void download(GroupActivity activity) {
        // Row 0 is a topic without media, so the tap starts DownloadService rather than an
        // activity.
        tap(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedService();
        // Robolectric only records started services, so the service is built with the recorded
        // intent, created and given start id 1.
        DownloadService svc = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        // The command is handled on the service's own looper, then the main looper shows the
        // result. The transfer itself continues off these loopers, which is why awaitDownload
        // polls.
        shadowOf((Looper) ReflectionHelpers.getField(svc, "mServiceLooper")).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitDownload(int topicId) throws InterruptedException {
        // Waits up to 400 × 25 ms = 10 s for the service to drop the topic. A timeout does not
        // fail here; the assertions that follow catch it. Idling then delivers local broadcasts
        // and redraws.
        for (int i = 0; i < 400 && DownloadService.getTopic(topicId) != null; i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topicListShowsSubtitlesRingsInactiveTopicsAndPremium() throws Exception {
        RuntimeEnvironment.setQualifiers("+ru");
        pref("lang", "ru");
        // Scores for the three topics of the group. bread is marked known for the word ring, and
        // topic 1001's media is put on disk so row 0 counts as downloaded.
        ListeningApp.updateTopicStat(1001, 4, 2);
        ListeningApp.updateTopicStat(1002, 3, 1);
        ListeningApp.updateTopicStat(1003, 2, 3);
        WordDictionary.getInstance().findWord("bread").known = true;
        media("daily/001/morning.mp3", true);

        GroupActivity activity = openGroup("ru", ViewIds.otherList);
        String[] rows = {"A Busy Morning|Утро Анны", "At the Market|Покупки на рынке", "The Weather Today|Погода на сегодня"};
        assertEquals(3, list(activity).getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = row(activity, i);
            assertEquals(rows[i], text(row, ViewIds.title) + "|" + text(row, ViewIds.subtitle));
        }
        // Topic 1002: rings 3 and 1 from its stats, and the word ring at 12.5.
        assertArrayEquals(new double[]{3, 1, 12.5}, rings(row(activity, 1)), 0.01);
        assertEquals(View.GONE, icon(row(activity, 0)));
        ImageView state = row(activity, 1).findViewById(ViewIds.start_learn);
        assertEquals(View.VISIBLE, state.getVisibility());
        // The icon of the undownloaded row must be visible with this tint, read from the
        // drawable's shared state.
        assertEquals(0xFF42A5F5, ((ColorStateList) ReflectionHelpers.getField(state.getDrawable().getConstantState(), "mTint")).getDefaultColor());
        // 1002 and 1003 both score below 4: 1003 shows inactive
        View row = row(activity, 2);
        assertArrayEquals(new double[]{0, 0, 0}, rings(row), 0.01);
        assertEquals(app.getColor(R.color.text_inactive), ((TextView) row.findViewById(ViewIds.title)).getCurrentTextColor());
        // a recycled row bound to a topic without words hides the word ring of the row's last topic
        ((TopicDescription) list(activity).getAdapter().getItem(0)).getDictionary().cards.clear();
        // Row 1's view, with word ring 12.5, is reused for topic 1001, now without cards. The
        // adapter must reset the ring to -1 instead of keeping the old value.
        assertEquals(-1, rings(list(activity).getAdapter().getView(0, row(activity, 1), list(activity)))[2], 0);

        // Topic 1 is locked without a purchase, so the tap opens the purchase screen.
        tap(activity, 1);
        assertEquals(ActivationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTopicDownloadsVideoThenAudioOnceWithProgress() throws Exception {
        // The held server keeps the first download in progress.
        startServer(true);
        GroupActivity activity = openGroup("en", ViewIds.videoList);
        download(activity);
        // While held, the subtitle shows the video part at 0 %.
        assertEquals("Video 0 %", text(row(activity, 0), ViewIds.subtitle));
        // A second tap on the same topic must not queue it again.
        download(activity);
        assertTrue(queue().isEmpty());

        gate.complete(null);
        awaitDownload(2001);
        // Exactly two requests, video first, then audio. The repeated tap fetched nothing more.
        assertEquals(Arrays.asList("park.mp4", "park.mp3"), requests);
        // Once done, the subtitle goes back to the topic's text and the icon hides.
        assertEquals("A sunny afternoon outside", text(row(activity, 0), ViewIds.subtitle));
        assertEquals(View.GONE, icon(row(activity, 0)));
    }

    @Test
    public void failedDownloadRemovesPartialFileAndCanBeAskedAgain() throws Exception {
        // ListenWordsService must be declared so the package manager resolves it.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, ListenWordsService.class), 0));
        startServer(false);
        // The server is started only to set media_base_url, then stopped, so every request fails.
        server.stop(0);
        GroupActivity activity = openGroup("en", ViewIds.otherList);
        File audio = media("daily/001/morning.mp3", false);
        // A 100-byte partial file sits at the target path. A failed download must delete it, send
        // one DOWNLOAD_ERROR broadcast and keep the icon visible.
        Files.write(audio.toPath(), new byte[100]);
        List<Intent> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent);
            }
        }, new IntentFilter("com.braladex.listening.DOWNLOAD_ERROR"));

        download(activity);
        awaitDownload(1001);
        assertEquals(1, errors.size());
        assertFalse(audio.exists());
        assertEquals(View.VISIBLE, icon(row(activity, 0)));

        // A new server on a new port rewrites media_base_url, and the same topic must download
        // after its failure.
        startServer(false);
        download(activity);
        awaitDownload(1001);
        assertEquals(View.GONE, icon(row(activity, 0)));
    }

    @Test
    public void downloadFromAnAddressWithAQueryAndNoLength() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The base URL ends in "file=", so the relative path arrives in the query. Stripping
            // "key=a&file=" gives the file, and a missing one answers 404.
            File file = new File("stubs/media/audio/voice_reader_new/" + exchange.getRequestURI().getQuery().replace("key=a&file=", ""));
            exchange.sendResponseHeaders(file.exists() ? 200 : 404, 0); // 0: no length, sent in chunks
            if (file.exists()) Files.copy(file.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        pref("media_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/get?key=a&file=");
        // Percents from DOWNLOAD_PROGRESS broadcasts. With no length sent, each one must still be
        // at least 0.
        List<Long> percents = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                percents.add(intent.getLongExtra("percent", 0));
            }
        }, new IntentFilter("com.braladex.listening.DOWNLOAD_PROGRESS"));

        GroupActivity activity = openGroup("en", ViewIds.otherList);
        download(activity);
        awaitDownload(1001);
        assertEquals(View.GONE, icon(row(activity, 0)));
        for (long percent : percents) assertTrue(percents.toString(), percent >= 0);
    }

    @Test
    public void topicMenuOpensSixModesRefreshesScoresAndAsksBeforeReset() throws Exception {
        // With media on disk, tapping row 0 opens the topic menu instead of downloading.
        media("daily/001/morning.mp3", true);
        GroupActivity activity = openGroup("en", ViewIds.otherList);
        tap(activity, 0);
        Intent menuIntent = shadowOf(activity).getNextStartedActivity();
        SubtopicActivity menu = Robolectric.buildActivity(SubtopicActivity.class, menuIntent).setup().get();
        assertEquals(6, list(menu).getAdapter().getCount());
        Class<?>[] screens = {TopicActivity.class, ExamActivity.class, ExamActivity.class,
                WordsActivity.class, WordsListActivity.class, ListenWordsActivity.class};
        Intent easyExam = null;
        // Every mode gets topic 1001. Only the first three also get the group, and only mode 1 has
        // easy set; mode 2 is the other exam.
        for (int i = 0; i < 6; i++) {
            tap(menu, i);
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(1001, ((TopicDescription) opened.getParcelableExtra(menu.getString(StringIds.EXTRA_TOPIC))).id);
            assertEquals(i < 3, opened.getParcelableExtra(menu.getString(StringIds.EXTRA_GROUP)) != null);
            assertEquals(i == 1, opened.getBooleanExtra("easy", false));
            if (i == 1) easyExam = opened;
        }

        // After the stats change to 4 and 3, the easy exam's OK result makes the menu show "4.0 /
        // 5" on row 1 and "3.0 / 5" on row 2.
        ListeningApp.updateTopicStat(1001, 4, 3);
        shadowOf(menu).receiveResult(easyExam, Activity.RESULT_OK, new Intent());
        assertEquals("4.0 / 5", text(row(menu, 1), android.R.id.text2));
        assertEquals("3.0 / 5", text(row(menu, 2), android.R.id.text2));

        TopicDescription topic = menuIntent.getParcelableExtra(menu.getString(StringIds.EXTRA_TOPIC));
        // With every card rated 3, mode 3 asks before resetting. The first pass answers No, the
        // second Yes.
        for (WordDictionary.WordCard card : topic.getDictionary().cards) card.rating = 3;
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            tap(menu, 3);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first intent taken comes from Yes and carries reset_statistic; the null after it
        // shows No started nothing.
        assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("reset_statistic", false));
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.finish();
        // Handing the menu's result back to GroupActivity redraws row 0's first two rings as 4 and
        // 3.
        shadowOf(activity).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertArrayEquals(new double[]{4, 3}, Arrays.copyOf(rings(row(activity, 0)), 2), 0.01);
    }
}
