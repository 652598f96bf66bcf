/*
 * Thin wrappers over android.util.Log that prefix every tag with "Self-Check", adding "_" and the
 * caller's tag when one is given, so "FileUtils" becomes "Self-Check_FileUtils".
 */
package com.netease.epay.brick.rcollect.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static final String TAG = "Self-Check";

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void e(Throwable throwable) {
        // The throwable's message, which may be null, is used as the log text.
        e(null, throwable.getMessage(), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        e(null, msg, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag(tag), msg, throwable);
    }

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? TAG : (TAG + "_" + tag);
    }
}
