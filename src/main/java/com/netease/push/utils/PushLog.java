/*
 * Thin wrappers over android.util.Log at debug, info and error levels, which the push classes call
 * with their own tags.
 */
package com.netease.push.utils;

import android.util.Log;

/**
 * Logcat output of the push client.
 */
public class PushLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
