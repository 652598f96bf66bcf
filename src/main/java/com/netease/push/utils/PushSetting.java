/*
 * Stores push settings as strings in the private prefs file "ngpush_setting", plus one int per
 * package under "vercode_" followed by the package name. Writes use apply, so they reach disk
 * asynchronously but are visible at once to reads in this process.
 */
package com.netease.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push client settings kept in SharedPreferences: the registration id and channel, and the push
 * client version recorded for each app package (the receivers pick their report format by it).
 */
public class PushSetting {
    private static final String PREFS = "ngpush_setting";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key was never set.
     */
    public static String getVaule(Context context, String key) {
        // Callers treat "" as unset; for example, an empty "regid" means the device is not
        // registered.
        return prefs(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * 0 when no push client version was recorded for the package.
     */
    public static int getVerCode(Context context, String packageName) {
        // PushManager.init records 300 here for the app's own package.
        return prefs(context).getInt("vercode_" + packageName, 0);
    }

    public static void setVerCode(Context context, String packageName, int verCode) {
        prefs(context).edit().putInt("vercode_" + packageName, verCode).apply();
    }
}
