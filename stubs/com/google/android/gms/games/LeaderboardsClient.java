// Stand-in for Play Games of Google Play services (com.google.android.gms.games), which can't
// run here: only the members the app calls. Saved games are files on this machine.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Makes the Intent that shows the leaderboards to the signed-in player.
 */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";
    /** Extra of the leaderboard Intent: the id of the player who views them. */
    public static final String EXTRA_PLAYER_ID = "playerId";

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.call(() -> new Intent(ACTION_SHOW_LEADERBOARDS).setPackage(context.getPackageName())
                .putExtra(EXTRA_PLAYER_ID, account.getId()));
    }
}
