/*
 * Verbose, debug and info calls are checked against SdkConfig.isLogEnable on every call, so
 * switching the flag takes effect at once. The error methods never check it. debug and error only
 * forward to d and e.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

import com.netease.epay.sdk.base.core.SdkConfig;

/**
 * SDK日志，SdkConfig.isLogEnable打开时输出（错误总是输出）
 */
public class LogUtil {
    private static final String TAG = "epaysdk";

    public static void v(String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        if (SdkConfig.isLogEnable) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (SdkConfig.isLogEnable) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        // The only variant that takes the caller's tag; all others log under TAG.
        if (SdkConfig.isLogEnable) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        if (SdkConfig.isLogEnable) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String msg, Throwable t) {
        e(msg, t);
    }
}
