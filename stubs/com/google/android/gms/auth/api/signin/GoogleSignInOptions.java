// Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin),
// which can't run here: only the members the app calls. Accounts are local to this machine.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for: here, whether a server auth code is requested and for which client.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /**
     * Builds options from a base set.
     */
    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
