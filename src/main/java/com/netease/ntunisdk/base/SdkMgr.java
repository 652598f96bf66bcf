/*
 * A static holder of the one GamerInterface: the first init builds an SdkNetease, and later calls
 * pass the new context to it through SdkBase.setCtx. Every init also keeps the application
 * context, which isMainProcess compares the process name against.
 */
package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

/**
 * Creates and holds the channel SDK of the app. init is called once with the starting activity;
 * a later init only hands the SDK the new context.
 */
public class SdkMgr {
    private static final String BASE_VERSION = "1.0.0";
    private static GamerInterface sInst = null;
    private static Context sCtx = null;

    public static synchronized void init(Context ctx) {
        // The application context outlives any activity, which is why it is the one kept for the
        // process check.
        sCtx = ctx.getApplicationContext();
        if (sInst == null) {
            sInst = new SdkNetease(ctx);
        } else {
            ((SdkBase) sInst).setCtx(ctx);
        }
    }

    public static GamerInterface getInst() {
        return sInst;
    }

    public static String getBaseVersion() {
        return BASE_VERSION;
    }

    /**
     * True in the app's own process (its name is the package name), false in a ":sub" process.
     */
    public static boolean isMainProcess() {
        if (sCtx == null) {
            // Before init there is no package name to compare against, so the process counts as
            // the main one.
            return true;
        }
        String name = Application.getProcessName();
        return name == null || name.equals(sCtx.getPackageName());
    }
}
