/*
 * Every public method forwards its arguments and a priority to write, which joins them into one
 * line and prints it under the tag "mpay". The method names differ only in the priority they pass:
 * debug, info, warn or error.
 */
package com.netease.mpay;

import android.util.Log;

/**
 * The SDK's log: every call takes any values, joins them and writes them under one tag while
 * GlobalState.enableLog is set. Exceptions always go out with their stack trace.
 */
public class Logger {
    private static final String TAG = "mpay";

    /**
     * A null varargs array prints "null". Arguments are separated by single spaces, and a
     * Throwable is expanded into its stack trace; for example, log("x", 1, null) prints "x 1
     * null".
     */
    private static String join(Object... args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }

    private static void write(int priority, Object... args) {
        // WARN and higher are written even with logging off, so logException, warn, error,
        // logError and report always print. Debug and info print only while enableLog is set.
        if (GlobalState.enableLog || priority >= Log.WARN) {
            Log.println(priority, TAG, join(args));
        }
    }

    public static void log(Object... args) {
        write(Log.DEBUG, args);
    }

    /**
     * Writes at debug priority, like log.
     */
    public static void a(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void logDebug(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void logValues(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void info(Object... args) {
        write(Log.INFO, args);
    }

    public static void warn(Object... args) {
        write(Log.WARN, args);
    }

    public static void error(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logError(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logException(Object... args) {
        write(Log.WARN, args);
    }

    public static void report(Object... args) {
        write(Log.ERROR, args);
    }
}
