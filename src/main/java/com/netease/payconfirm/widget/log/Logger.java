/*
 * Prints log lines through android.util.Log, filtered by one static threshold held in a LogConfig.
 * Each public method compares its own level constant with config.level and returns early when the
 * configured level is higher. Otherwise it hands the configured level, the tag and the message to
 * printLog, which formats them with LogConfig.formatLog and picks the Log priority.
 * setDebugEnabled only ever installs DEBUG or SILENT. logThrowable turns a stack trace into text
 * and sends it through warn.
 */
package com.netease.payconfirm.widget.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p>
 * 本地日志输出
 */
public final class Logger {

    /**
     * verbose;
     */
    static final int LEVEL_VERBOSE = 1;

    /**
     * debug;
     */
    static final int LEVEL_DEBUG = 2;

    /**
     * information;
     */
    static final int LEVEL_INFO = 3;

    /**
     * warning;
     */
    static final int LEVEL_WARN = 4;

    /**
     * silent;
     */
    static final int LEVEL_SILENT = 5;

    /**
     * Starts silent, so nothing is printed until setDebugEnabled(true) is called.
     */
    private static LogConfig config = new LogConfig(LEVEL_SILENT, "[%p-%l-%c]-#%t:%m");

    /**
     * Chooses the android.util.Log priority from level; any other value, such as LEVEL_SILENT,
     * prints nothing.
     */
    private static void printLog(int level, String tag, String content) {
        // result[0] is used as the tag and result[1] as the message in every branch below.
        final String[] result = LogConfig.formatLog(level, tag, content);
        switch (level) {
            case LEVEL_VERBOSE:
                Log.v(result[0], result[1]);
                break;
            case LEVEL_DEBUG:
                Log.d(result[0], result[1]);
                break;
            case LEVEL_INFO:
                Log.i(result[0], result[1]);
                break;
            case LEVEL_WARN:
                Log.w(result[0], result[1]);
                break;
            default:
                break;
        }
    }

    public static void debug(String content) {
        debug("PayConfirm", content);
    }

    public static void debug(String defaultTag, String content) {
        // Prints only when the configured level is DEBUG or lower. The configured level, not
        // DEBUG, is passed on, so the output priority follows config.
        if (LEVEL_DEBUG < config.level) return;
        printLog(config.level, defaultTag, content);
    }

    /**
     * Writes the full stack trace at warn level, so it is hidden while logging is silent.
     */
    public static void logThrowable(Throwable e) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        // Writes the trace, including its cause chain, into the StringWriter rather than to
        // stderr, so it can be logged as one message.
        e.printStackTrace(printWriter);
        stringWriter.flush();
        warn("PayConfirm", stringWriter.toString());
    }


    public static void setDebugEnabled(boolean enable) {
        // Replaces the whole config object instead of mutating it; readers see either the old
        // level or the new one.
        config = new LogConfig(enable ? LEVEL_DEBUG : LEVEL_SILENT, "[%p-%l-%c]-#%t:%m");
    }

    public static void info(String content) {
        // Shown at DEBUG and INFO levels; silent otherwise.
        if (LEVEL_INFO < config.level) return;
        printLog(config.level, "PayConfirm", content);
    }

    public static void warn(String content) {
        warn("PayConfirm", content);
    }

    public static void warn(String defaultTag, String content) {
        // Warn passes at any configured level up to WARN; only SILENT suppresses it.
        if (LEVEL_WARN < config.level) return;
        // Example: after setDebugEnabled(true) the level is 2, so 4 < 2 is false and the warning
        // reaches printLog with level 2, which prints it through Log.d.
        printLog(config.level, defaultTag, content);
    }

}
