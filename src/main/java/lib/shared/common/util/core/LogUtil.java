/*
 * Sends each message to the Android debug log under one fixed tag, so all of these lines can be
 * filtered by that tag.
 */
package lib.shared.common.util.core;

import android.util.Log;

/**
 * Debug log of the collector upload.
 */
public class LogUtil {
    private static final String TAG = "epay-sdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
