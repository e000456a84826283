// Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin),
// which can't run here: only the members the app calls. Accounts are local to this machine.
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in account, known by its stable id.
 */
public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
