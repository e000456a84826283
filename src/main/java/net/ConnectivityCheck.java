/*
 * Asks the system connectivity service, reached through AppContext, for the active network and
 * returns true only when there is one and it is connected; a missing service or no active network
 * counts as offline.
 */
package net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppContext;

/**
 * Whether the device is online.
 */
public final class ConnectivityCheck {

    private ConnectivityCheck() {
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
