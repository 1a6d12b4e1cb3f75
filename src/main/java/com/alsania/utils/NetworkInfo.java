/*
 * Maps the active network to a request code through ConnectivityManager. The class name shadows
 * android.net.NetworkInfo, so that type is written fully qualified.
 */
package com.alsania.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/** The "nt" request parameter: 0 no network, 1 Wi-Fi, 2 mobile or other. */
public class NetworkInfo {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or one not yet connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
