package app.listing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.braladex.listening.engine.TopicStat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import app.logging.ErrorLogger;
import app.resources.ListeningApp;

/**
 * Screen that keeps the topic stats in the signed-in account's saved game: once signed in it loads
 * the saved stats, merges them into the local ones (the best score wins) and saves the result; it
 * saves again whenever it pauses. With cloud sync on, it signs in again by itself when created.
 */
public abstract class BaseGameSyncActivity extends BaseActivity {

    private static final String PREF_CLOUD_SYNC = "cloud_sync";
    private static final String SNAPSHOT_NAME = "topic_stats";
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SNAPSHOTS = 9002;
    private static final int RC_LEADERBOARD = 9003;
    /** Request code of a purchase screen, which answers RESULT_OK once the purchase is verified. */
    protected static final int RC_PURCHASE = 9004;

    private GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_CLOUD_SYNC, false)) {
            signInClient().silentSignIn().addOnSuccessListener(this::signedIn)
                    .addOnFailureListener(ErrorLogger::log);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveCloudState();
    }

    /**
     * Signs in: silently when an account signed in before, otherwise through the sign-in screen.
     */
    protected void connect() {
        final GoogleSignInClient client = signInClient();
        client.silentSignIn().addOnSuccessListener(this::signedIn)
                .addOnFailureListener(e -> startForResult(client.getSignInIntent(), RC_SIGN_IN));
    }

    protected void disconnect() {
        account = null;
        signInClient().signOut();
    }

    protected void openSnapshotPicker() {
        if (account == null) {
            return;
        }
        String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        Games.getSnapshotsClient(this, account)
                .getSelectSnapshotIntent(title, false, false, SnapshotsClient.DISPLAY_LIMIT_NONE)
                .addOnSuccessListener(intent -> startForResult(intent, RC_SNAPSHOTS))
                .addOnFailureListener(ErrorLogger::log);
    }

    protected void showLeaderboard() {
        if (account == null) {
            return;
        }
        Games.getLeaderboardsClient(this, account).getAllLeaderboardsIntent()
                .addOnSuccessListener(intent -> startForResult(intent, RC_LEADERBOARD))
                .addOnFailureListener(ErrorLogger::log);
    }

    protected void setCloudSyncEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_CLOUD_SYNC, enabled).apply();
    }

    /**
     * Called after a saved state has been merged into the local topic stats.
     */
    protected abstract void onCloudStateLoaded();

    /**
     * Called when an account has signed in, before its saved state is loaded.
     */
    protected void onSignedIn(GoogleSignInAccount account) {
    }

    /**
     * The web client id a server auth code is requested for at sign-in; null requests none.
     */
    protected String getServerClientId() {
        return null;
    }

    /**
     * Called when the purchase screen opened with RC_PURCHASE returns RESULT_OK.
     */
    protected void onPurchaseVerified() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(this::signedIn)
                        .addOnFailureListener(this::signInFailed);
            } else {
                signInFailed(null);
            }
        } else if (requestCode == RC_SNAPSHOTS) {
            SnapshotMetadata chosen = resultCode == RESULT_OK && data != null
                    ? data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA) : null;
            if (chosen != null && account != null) {
                loadCloudState(chosen.getUniqueName());
            }
        } else if (requestCode == RC_PURCHASE) {
            if (resultCode == RESULT_OK) {
                onPurchaseVerified();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private GoogleSignInClient signInClient() {
        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        String serverClientId = getServerClientId();
        if (serverClientId != null) {
            options.requestServerAuthCode(serverClientId);
        }
        return GoogleSignIn.getClient(this, options.build());
    }

    private void signedIn(GoogleSignInAccount account) {
        this.account = account;
        onSignedIn(account);
        loadCloudState(SNAPSHOT_NAME);
    }

    // A sign-in the user cancelled or that failed turns sync off, so no later start retries it.
    private void signInFailed(Exception e) {
        if (e != null) {
            ErrorLogger.log(e);
        }
        setCloudSyncEnabled(false);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    private void loadCloudState(String snapshotName) {
        Games.getSnapshotsClient(this, account).open(snapshotName, false)
                .addOnSuccessListener(result -> {
                    try {
                        mergeState(result.getData().getSnapshotContents().readFully());
                    } catch (IOException | JSONException | NumberFormatException e) {
                        ErrorLogger.log(e);
                        return;
                    }
                    onCloudStateLoaded();
                    saveCloudState();
                })
                // No saved state yet: the local one becomes it.
                .addOnFailureListener(e -> saveCloudState());
    }

    private void saveCloudState() {
        if (account == null) {
            return;
        }
        final byte[] state;
        try {
            state = stateBytes(ListeningApp.storage.loadTopicStats());
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return;
        }
        final SnapshotsClient client = Games.getSnapshotsClient(this, account);
        client.open(SNAPSHOT_NAME, true)
                .addOnSuccessListener(result -> {
                    Snapshot snapshot = result.getData();
                    snapshot.getSnapshotContents().writeBytes(state);
                    client.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
                            .addOnFailureListener(ErrorLogger::log);
                })
                .addOnFailureListener(ErrorLogger::log);
    }

    // The state is a JSON object: topic id -> {"easy": score, "hard": score}.
    private static byte[] stateBytes(Hashtable<Integer, TopicStat> stats) throws JSONException {
        JSONObject json = new JSONObject();
        if (stats != null) {
            for (Map.Entry<Integer, TopicStat> entry : stats.entrySet()) {
                json.put(String.valueOf(entry.getKey()), new JSONObject()
                        .put("easy", entry.getValue().easyScore)
                        .put("hard", entry.getValue().hardScore));
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void mergeState(byte[] state) throws JSONException {
        if (state.length == 0) {
            return;
        }
        JSONObject json = new JSONObject(new String(state, StandardCharsets.UTF_8));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String topicId = keys.next();
            JSONObject stat = json.getJSONObject(topicId);
            ListeningApp.updateTopicStat(Integer.parseInt(topicId), stat.getDouble("easy"), stat.getDouble("hard"));
        }
    }
}
