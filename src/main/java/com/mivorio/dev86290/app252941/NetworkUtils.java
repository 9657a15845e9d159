/*
 * Classifies the device's active connection through the connectivity system service.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Any connected network other than a mobile one counts as fast.
     */
    static boolean isFastNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not fast, and so does a network that
        // exists but is not connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_MOBILE;
    }
}
