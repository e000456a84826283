/*
 * Opens a package's page in the store by starting a view intent for a market URI built from the
 * package name.
 */
package app.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store.
 */
public final class StoreLauncher {
    private StoreLauncher() {
    }

    public static void openStore(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
