/*
 * Reads a string from the "epaysdk_config" private shared preferences, returning the given default
 * when the context is null or the key is absent.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static String getPref(Context context, String fieldKey, String defaultValue) {
        if(context == null) return defaultValue;
        SharedPreferences pref = context.getSharedPreferences("epaysdk_config", Context.MODE_PRIVATE);
        return pref.getString(fieldKey, defaultValue);
    }
}
