// Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin),
// which can't run here: only the members the app calls. Accounts are local to this machine.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Entry point of sign-in. The signed-in account is kept in the app's SharedPreferences, so it
 * outlives a restart until signOut.
 */
public final class GoogleSignIn {
    /** The account name used when the sign-in result names none. */
    public static final String LOCAL_ACCOUNT_NAME = "local";

    private static final String STORE = "com.google.android.gms.signin.standin";
    private static final String KEY_ACCOUNT_ID = "accountId";

    // The sign-in result carries no context, so the one of the last client made is kept for it.
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    /**
     * Reads the answer of the sign-in Intent: no data means the user cancelled; otherwise the
     * account named by AccountManager.KEY_ACCOUNT_NAME (or the local one) is signed in and stored.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(final Intent data) {
        final Context context = appContext;
        return Tasks.call(() -> {
            if (data == null) {
                throw new IllegalStateException("Sign-in cancelled");
            }
            String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (name == null) {
                name = LOCAL_ACCOUNT_NAME;
            }
            String id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
            store(context).edit().putString(KEY_ACCOUNT_ID, id).apply();
            return new GoogleSignInAccount(id);
        });
    }

    static GoogleSignInAccount storedAccount(Context context) {
        String id = store(context).getString(KEY_ACCOUNT_ID, null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    static void clearAccount(Context context) {
        store(context).edit().remove(KEY_ACCOUNT_ID).apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
