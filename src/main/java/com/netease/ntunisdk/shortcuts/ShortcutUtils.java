/*
 * Static helpers for the scan shortcut screens: a system-property switch, and a relaunch of the
 * app's launcher entry.
 */
package com.netease.ntunisdk.shortcuts;

import android.app.Activity;
import android.content.Intent;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * Helpers of the QR-scan shortcut.
 */
public class ShortcutUtils {
    /**
     * The user protocol is shown first on a cold launch when the app asks for it with the
     * "unisdk.protocol" system property set to "1".
     */
    public static boolean isSupportProtocol() {
        // The match is exact: no property, " 1" or "true" all give false.
        return "1".equals(System.getProperty("unisdk.protocol"));
    }

    /**
     * Starts the app's launcher screen in a new task; with finish, the shortcut screen closes.
     */
    public static void relaunchApp(Activity activity, boolean finish) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launcher intent nothing is started, yet finish still closes this screen.
        if (intent != null) {
            // CLEAR_TASK with NEW_TASK clears the app's existing task, so the app starts over from
            // its launcher screen instead of resuming.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        if (finish) {
            activity.finish();
        }
    }
}
