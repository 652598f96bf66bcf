/*
 * Static helpers that pass a tag and message to android.util.Log, with log going to debug level
 * and info and warn to their own levels.
 */
package com.netease.androidcrashhandler.cache;

import android.util.Log;

/**
 * 崩溃收集模块的日志输出
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
