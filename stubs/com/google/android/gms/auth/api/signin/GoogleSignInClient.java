// Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin),
// which can't run here: only the members the app calls. Accounts are local to this machine.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Signs the stored account in silently, makes the Intent of an interactive sign-in, and signs out.
 */
public class GoogleSignInClient {
    /** Action of the sign-in Intent; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";
    /** Extra of the sign-in Intent: the server client id a server auth code is asked for, if any. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Succeeds with the account signed in earlier, and fails when there is none.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.call(() -> {
            GoogleSignInAccount account = GoogleSignIn.storedAccount(context);
            if (account == null) {
                throw new IllegalStateException("Sign-in required");
            }
            return account;
        });
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName())
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public Task<Void> signOut() {
        return Tasks.call(() -> {
            GoogleSignIn.clearAccount(context);
            return null;
        });
    }
}
