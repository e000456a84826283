/*
 * Robolectric tests that drive Main's settings list: rows are found by adapter item id and
 * clicked, then the main looper is idled so posted work runs. Signed out the list holds rows 0, 3
 * and 6; once connect completes a sign-in, rows 1, 2, 4 and 5 join them. Saved cloud state lives
 * in files under the app files folder, in a folder named from a UUID of the account name, which
 * saveCloud seeds and readCloud inspects. setStat and assertStat work on the topic scores kept by
 * ListeningApp, and each test starts with the lang preference set to en.
 */
package app.listing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.resources.ListeningApp;
import app.resources.TopicLoader;
import app.resources.ViewIds;
import com.braladex.listening.engine.Group;
import com.braladex.listening.engine.TopicDescription;
import com.braladex.listening.engine.activities.SubtopicActivity;
import com.braladex.polyglotvoicereader.Main;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Main's settings list: rate, privacy, and the cloud account rows. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void firstRunLanguagePicked() {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putString("lang", "en").commit();
    }

    @Test
    public void rateAndPrivacyOpenTheirPages() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Signed out, only rows 0, 3 and 6 exist.
        assertEquals("[0, 3, 6]", rowIds(main));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        click(main, 0);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + ctx.getPackageName(), rate.getDataString());
        // Masking with flags checks that both flags are set while letting the intent carry others.
        assertEquals(flags, rate.getFlags() & flags);
        click(main, 6);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the scheme of the privacy link is checked, not its address.
        assertEquals("https", privacy.getData().getScheme());
        assertEquals(flags, privacy.getFlags() & flags);
    }

    @Test
    public void connectSignsInAndMergesTheSavedState() throws Exception {
        // Local scores are easy 2 and hard 4, saved scores easy 4 and hard 1; the expected 4 and 4
        // after connect match taking the larger value of each score.
        setStat(1001, 2, 4);
        saveCloud("topic_stats", "{\"1001\":{\"easy\":4,\"hard\":1}}");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.findViewById(ViewIds.settingsList);
        // The height is read before connect so the check below can show that the list grows when
        // rows 1, 2, 4 and 5 appear.
        int threeRowsHeight = list.getLayoutParams().height;
        connect(main);
        assertEquals("[0, 1, 2, 4, 5, 6]", rowIds(main));
        assertTrue(list.getLayoutParams().height > threeRowsHeight);
        assertTrue(prefs.getBoolean("cloud_sync", false));
        assertStat(1001, 4, 4);
        // The merged state is saved back to the account.
        assertTrue(readCloud("topic_stats").contains("\"hard\":4"));
    }

    @Test
    public void savedGamesPickerLoadsTheChosenSnapshot() throws Exception {
        setStat(1002, 1, 1);
        // The snapshot is named backup, not topic_stats, so connecting leaves topic 1002 at 1 and
        // 1 until the picker loads it.
        saveCloud("backup", "{\"1002\":{\"easy\":5,\"hard\":3}}");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        connect(main);
        assertStat(1002, 1, 1);
        click(main, 1);
        idle();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SnapshotsClient.ACTION_SELECT_SNAPSHOT, picker.intent.getAction());
        // The picker uses request code 9002; connect expects 9001 for sign-in.
        assertEquals(9002, picker.requestCode);
        ArrayList<SnapshotMetadata> offered = picker.intent.getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS);
        SnapshotMetadata backup = null;
        for (SnapshotMetadata m : offered) {
            if (m.getUniqueName().equals("backup")) backup = m;
        }
        assertNotNull(backup);
        // A cancelled picker loads nothing.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertStat(1002, 1, 1);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, backup));
        idle();
        // After the picker returns OK with the backup metadata, its easy 5 and hard 3 apply to
        // topic 1002.
        assertStat(1002, 5, 3);
    }

    @Test
    public void leaderboardOpensTheLeaderboards() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        connect(main);
        click(main, 2);
        idle();
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shown.getAction());
    }

    @Test
    public void disconnectSignsOut() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        connect(main);
        click(main, 4);
        idle();
        // Disconnecting returns the list to the three signed-out rows and turns cloud_sync off.
        assertEquals("[0, 3, 6]", rowIds(main));
        assertFalse(prefs.getBoolean("cloud_sync", true));
        // Signed out: connecting again asks for the account.
        click(main, 3);
        idle();
        // Row 3 starts the sign-in intent again, which shows the account was forgotten.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deleteAccountAsksThenLogsOutAndDisconnects() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        connect(main);
        click(main, 5);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative button leaves everything as it was, as the next two assertions check.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[0, 1, 2, 4, 5, 6]", rowIds(main));
        assertTrue(prefs.getBoolean("cloud_sync", false));
        click(main, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs.getBoolean("cloud_sync", true));
        assertEquals("[0, 3, 6]", rowIds(main));
    }

    @Test
    public void restartWithCloudSyncOnReconnectsAndRedrawsTopicScores() throws Exception {
        Main first = Robolectric.buildActivity(Main.class).setup().get();
        connect(first);
        // A new start of the screen signs in again without a tap.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Idling runs the sign-in that the new screen posts because cloud_sync is on.
        idle();
        // No started activity means no sign-in screen was shown for this restart.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("[0, 1, 2, 4, 5, 6]", rowIds(main));
        // The topic menu loads the saved state too and redraws its scores.
        TopicDescription topic = TopicLoader.loadGroup(ctx, "Everyday life").get(0);
        TopicLoader.loadStats(java.util.Collections.singletonList(topic));
        // The saved state is written only after the topic's stats are loaded, so the subtopic
        // screen's own load is what brings easy 3 in.
        saveCloud("topic_stats", "{\"" + topic.id + "\":{\"easy\":3,\"hard\":0}}");
        Group group = new Group();
        group.name = "Everyday life";
        Intent intent = new Intent(ctx, SubtopicActivity.class)
                .putExtra(ctx.getString(app.resources.StringIds.EXTRA_TOPIC), topic)
                .putExtra(ctx.getString(app.resources.StringIds.EXTRA_GROUP), group);
        SubtopicActivity sub = Robolectric.buildActivity(SubtopicActivity.class, intent).setup().get();
        idle();
        assertStat(topic.id, 3, 0);
        ListView rows = sub.findViewById(ViewIds.LIST_VIEW);
        // Robolectric does not lay out views by itself; laying the list out by hand creates the
        // child rows read below.
        rows.layout(0, 0, 480, 2000);
        TextView easy = rows.getChildAt(1).findViewById(android.R.id.text2);
        // Easy score 3 is shown with one decimal against a maximum of 5.
        assertEquals("3.0 / 5", easy.getText().toString());
    }

    /**
     * Clicks row 3, expects the sign-in intent with request code 9001, and answers it with
     * RESULT_OK and an account name. Clearing the started activities afterward makes later
     * getNextStartedActivity calls see only activities started after connect.
     */
    private void connect(Main main) {
        click(main, 3);
        idle();
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(9001, signIn.requestCode);
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        idle();
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Finds the row by its adapter item id rather than its position, so the tests still hold when
     * rows are added or removed around it; a missing id fails the test.
     */
    private static void click(Main main, int rowId) {
        ListView list = main.findViewById(ViewIds.settingsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == rowId) {
                // A freshly built row view is passed, because performItemClick needs a view and
                // the list may not have laid out its children.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, rowId);
                return;
            }
        }
        fail("no row " + rowId);
    }

    /**
     * Returns the item ids in adapter order, formatted by ArrayList.toString, for example "[0, 3,
     * 6]".
     */
    private static String rowIds(Main main) {
        ListView list = main.findViewById(ViewIds.settingsList);
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(list.getAdapter().getItemId(i));
        return ids.toString();
    }

    private File cloudFile(String name) {
        // The account folder is the name-based UUID of the account name's UTF-8 bytes; the test
        // relies on the app building the same path for that account.
        String account = UUID.nameUUIDFromBytes("me@example.com".getBytes(StandardCharsets.UTF_8)).toString();
        return new File(ctx.getFilesDir(), "snapshots/" + account + "/" + name);
    }

    private void saveCloud(String name, String json) throws Exception {
        File f = cloudFile(name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String readCloud(String name) throws Exception {
        return new String(Files.readAllBytes(cloudFile(name).toPath()), StandardCharsets.UTF_8);
    }

    private static void setStat(int topicId, double easy, double hard) {
        ListeningApp.storage.getTopicStat(topicId);
        ListeningApp.updateTopicStat(topicId, easy, hard);
    }

    private static void assertStat(int topicId, double easy, double hard) {
        // Scores are doubles, so they are compared within 1e-6.
        assertEquals(easy, ListeningApp.storage.getTopicStat(topicId).easyScore, 1e-6);
        assertEquals(hard, ListeningApp.storage.getTopicStat(topicId).hardScore, 1e-6);
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, including async callbacks the app
        // posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
