/*
 * Singleton that loads the native library, starts native crash capture with a tombstone directory
 * under the app files dir, and sends crashes reported from native code to one EventCallback. enter
 * either initializes or registers the signal handler, then stores the callback, and exit clears
 * it. On a crash, crashCallback may append a Java thread's stack, then reportCrash zero-fills the
 * tombstone file and fires the callback.
 */
package com.netease.epay.brick.rcollect.jni;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.brick.rcollect.EventCallback;
import com.netease.epay.brick.rcollect.common.Constant;
import com.netease.epay.brick.rcollect.utils.FileUtils;
import com.netease.epay.brick.rcollect.utils.SoLoader;

import java.io.File;
import java.util.Map;

public class NativeHandler {

    /**
     * Set only after nativeCrashInit returns 0 and never reset, so native initialization succeeds
     * at most once per process.
     */
    private boolean initialized = false;
    private EventCallback callback;

    private NativeHandler() {
    }

    private void reportCrash(String tombstonePath, String stack) {
        // The tombstone file is overwritten with zeros before the event fires; the callback still
        // receives its path.
        if (!TextUtils.isEmpty(tombstonePath)) {
            FileUtils.cleanTheDirtyFile(new File(tombstonePath));
        }

        if (!TextUtils.isEmpty(stack) && callback != null) {
            callback.onEvent(stack, tombstonePath);
        }
    }

    // called from native code when a crash signal is caught
    private static void crashCallback(String logDir, String stack, boolean printThread, boolean isMainThread, String threadName) {
        // printThread asks for the Java-side stack of the crashed thread. The main thread is
        // matched by its exact name, and other threads by a name fragment.
        if (printThread) {
            String stackTrace = getThreadStackTrace(isMainThread, threadName);

            if (!TextUtils.isEmpty(stackTrace)) {
                stack += stackTrace;
            }
        }

        getInstance().reportCrash(logDir, stack);
    }

    private native static int nativeCrashInit(int sdkVersion, String logPath);

    private native static int nativeRegisterCrashSignalHandler();

    private native static void nativeUnregisterCrashSignalHandler();

    private native static void nativeTestCrash(int tag);

    private int initCrashHandler(Context context) {

        if (context == null) {
            return Constant.CONTEXT_IS_NULL;
        }

        // An already initialized handler and a failed library load both fall through to
        // INIT_LIBRARY_FAILED.
        if (!initialized && SoLoader.load() == 0) {
            try {
                int result = nativeCrashInit(Build.VERSION.SDK_INT, context.getFilesDir() + Constant.LOG_DIR);
                if (result != 0) {
                    Log.e("NativeHandler", "init failed");
                    return Constant.INIT_LIBRARY_FAILED;
                }

                initialized = true;
                return Constant.OK;
            } catch (Throwable e) {
                Log.e("NativeHandler", "init failed", e);
                return Constant.INIT_LIBRARY_FAILED;
            }
        }

        return Constant.INIT_LIBRARY_FAILED;
    }

    public void enter(Context context, EventCallback callback) {
        // Signal registration runs only once initialized is true, so the first enter only
        // initializes. If registration fails, control falls through to initCrashHandler, which
        // returns without effect, and the callback is stored either way.
        if (initialized) {
            int registerResult = nativeRegisterCrashSignalHandler();
            if (registerResult == 0) {
                this.callback = callback;
                return;
            } else {
                Log.e("NativeHandler", "register signal failed");
            }
        }

        initCrashHandler(context);
        this.callback = callback;
    }

    public void exit() {
        this.callback = null;
        // Native unregistration is skipped before initialization, but the callback is always
        // cleared, so later native reports are dropped in reportCrash.
        if (initialized) {
            nativeUnregisterCrashSignalHandler();
        }
    }

    public static NativeHandler getInstance() {
        return LazyHolder.instance;
    }

    private static class SingleTonHoler {
        private static NativeHandler INSTANCE;

        static {
            INSTANCE = new NativeHandler();
        }
    }

    private static class LazyHolder {
        private static NativeHandler instance = new NativeHandler();
    }

    /**
     * Returns the first thread in the unordered map whose name matches, formatted as one "    at
     * frame" line per element. Returns null when nothing matches or the lookup throws, which
     * includes a null key for a non-main thread.
     */
    private static String getThreadStackTrace(boolean isMainThread, String key) {
        try {
            Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : traces.entrySet()) {
                Thread thread = entry.getKey();
                if ((isMainThread && thread.getName().equals("main"))
                        || (!isMainThread && thread.getName().contains(key))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (StackTraceElement element : entry.getValue()) {
                        stringBuilder.append("    at ").append(element.toString()).append("\n");
                    }
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            Log.e("NativeHandler", "getStacktraceByThreadName failed", e);
        }

        return null;
    }
}
