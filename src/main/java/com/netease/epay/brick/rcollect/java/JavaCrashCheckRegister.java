/*
 * Installs itself as the process-wide default uncaught exception handler. Each uncaught
 * throwable's full stack text goes to onEvent, and the throwable is then passed on to whichever
 * handler was installed before. unRegister restores that earlier handler only while this instance
 * is still the default.
 */
package com.netease.epay.brick.rcollect.java;

import android.content.Context;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.brick.rcollect.anr.AnrHandler;
import com.netease.epay.brick.rcollect.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class JavaCrashCheckRegister extends AbsRegister implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler = null;

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        super.register(context, analyzer, disposer);

        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second register would store this instance as defaultHandler, and
        // uncaughtException would then call itself without end.
        if (equals(currentHandler)) {
            LogUtil.i("UncaughtExceptionHandler is JavaCrashCheckRegister");
            return;
        }

        defaultHandler = currentHandler;

        try {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Exception e) {
            LogUtil.e("setDefaultUncaughtExceptionHandler failed", e);
        }

    }

    @Override
    public void unRegister() {
        // If another handler has replaced this one since, restoring would drop that handler, so it
        // is left in place.
        if (!equals(Thread.getDefaultUncaughtExceptionHandler())) {
            LogUtil.i("thread default handler has resetted");
            return;
        }

        try {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        try {
            handleException(t, e);
        } catch (Exception e2) {
            LogUtil.e("handleException failed", e2);
        }

        // This runs even when handling fails, so the earlier handler still sees the crash.
        // defaultHandler is null when no default handler existed at register time.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void handleException(Thread t, Throwable e) {

        AnrHandler.getInstance().notifyJavaCrashed();

        try {
            onEvent(getStackTrace(e), e);
        } catch (Exception e2) {
            LogUtil.e(e2);
        }
    }

    private String getStackTrace(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }
}
