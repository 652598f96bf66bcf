/*
 * Reads and writes one private preferences file through the application context, so any Context,
 * including an Activity, resolves to the same file.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地键值存储
 */
public class SharedPreferencesUtil {
    private static final String NAME = "epaysdk_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void writeString(Context context, String key, String value) {
        // apply updates the in-memory values at once, so the next read sees them, and writes to
        // disk in the background.
        sp(context).edit().putString(key, value).apply();
    }

    public static int readInt(Context context, String key, int def) {
        // getInt throws ClassCastException if the key holds a value of another type, such as one
        // written by writeString.
        return sp(context).getInt(key, def);
    }
}
