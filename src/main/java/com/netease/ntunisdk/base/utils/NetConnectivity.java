/*
 * Maps the active connection to a label, giving "none" for a null context, a missing service, no
 * connected network or any exception.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network as the logs name it: "wifi", "mobile" or "none".
 */
public class NetConnectivity {
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Every connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }
}
