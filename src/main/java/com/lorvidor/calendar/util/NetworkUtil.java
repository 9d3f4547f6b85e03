/*
 * Classifies the current connection as wifi, mobile data or none, using ConnectivityManager's
 * per-type NetworkInfo lookups.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** Returns 1 for wifi, 2 for mobile data, 0 for no connection. */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        // Wifi is checked first, so a device with both wifi and mobile up reports 1; a link that
        // is still CONNECTING already counts as connected.
        if (wifiState == NetworkInfo.State.CONNECTED
                || wifiState == NetworkInfo.State.CONNECTING) {
            return 1;
        }

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null for an unsupported network type; a null state matches
        // neither comparison and falls through to 0.
        NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();

        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING) {
            return 2;
        }

        return 0;
    }

}
