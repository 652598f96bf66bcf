/*
 * Names the active network for reports by checking, in order, for a context, a connectivity
 * service and an active network that is connected, and answers "NONE" at the first one that is
 * missing.
 */
package lib.shared.common.util.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the current network for data collection: "WIFI", the mobile subtype (e.g. "LTE"), or
 * "NONE" when there is no context or no connection.
 */
public class NetworkUtil {

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, not only mobile, is reported by its subtype name.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }
}
