/*
 * Each method passes its tag and message straight to android.util.Log at that level, unchanged, so
 * nothing is filtered, formatted or buffered here.
 */
package app.pacman;

import android.util.Log;

/**
 * Logcat output of the queue, one method per level, each taking a tag and a message.
 */
class PacmanLog {

    static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
