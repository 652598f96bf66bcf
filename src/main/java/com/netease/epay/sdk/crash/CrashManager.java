/*
 * Turns on runtime crash and ANR collection when a queried whitelist config allows it, and uploads
 * each collected log while the reporting thread waits. The first enter call decides whether
 * collection is enabled. If it is, that call installs one shared callback for whichever
 * Java-crash, native-crash and ANR checks are on. Each enter with a context then registers it with
 * the collector, and exit unregisters only after an enter that registered. handleException turns a
 * log into a Watch record and hands the upload to a background thread while the caller waits on a
 * latch.
 */
package com.netease.epay.sdk.crash;

import android.content.Context;

import com.netease.epay.brick.rcollect.DefaultConfig;
import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.brick.rcollect.RuntimeCollectManager;

import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.SoldierOver;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CrashManager {
    public static final String TAG = "epaySdkErrorrelease";
    private static CrashManager INSTANCE;
    /**
     * Set by the first enter call whether or not the config enabled collection, so the whitelist
     * is queried only once per instance.
     */
    private boolean inited;
    private boolean isEnableCrashCheck;
    /**
     * True between an enter that registered a context and the next exit; keeps exit from calling
     * the collector when nothing was entered.
     */
    private boolean entered;

    private CrashManager() {

    }

    public static CrashManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashManager();
        }
        return INSTANCE;
    }

    private void handleException(String s) {
        LogUtil.d(TAG, s);

        final Watch.Builder builder = new SWBuilder();
        builder.action(TAG).errorDes(s);

        // The latch makes the calling thread wait until the background upload finishes. countDown
        // sits in finally, so an exception from build or syncUpload still releases the wait.
        final CountDownLatch cdl = new CountDownLatch(1);
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SoldierOver soldierOver = new SoldierOver(builder.build());
                    soldierOver.syncUpload();
                } finally {
                    cdl.countDown();
                }
            }
        });
        try {
            // Waits for countDown; if the upload task never runs, this
            // call waits indefinitely. An interrupt ends the wait early and the report may not be
            // sent.
            cdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void initRumtimeCollect(CrashManagerWhiteConfig crashConfig) {
        // Nothing is initialized when all three kinds are off, so in that case the collector is
        // never set up by this class.
        if (crashConfig.isEnableJavaCrash()
                || crashConfig.isEnableNativeCrash()
                || crashConfig.isEnableANR()) {
            IDisposer exceptionCallback = new IDisposer() {
                @Override
                public void dispose(String log, Object extra) {
                    handleException(log);
                }

                @Override
                public void foundCareList(List<String> list) {
                    // do nothing
                }
            };
            // The same disposer goes to every enabled check, so Java crashes, native crashes and
            // ANRs all reach handleException; each disabled check is set to false explicitly.
            DefaultConfig.Builder builder = DefaultConfig.Builder.create();
            if (crashConfig.isEnableJavaCrash()) {
                builder.enableJavaCrashCheck(true);
                builder.javaDisposer(exceptionCallback);
            } else {
                builder.enableJavaCrashCheck(false);
            }
            if (crashConfig.isEnableNativeCrash()) {
                builder.enableNativeCrashCheck(true);
                builder.nativeDisposer(exceptionCallback);
            } else {
                builder.enableNativeCrashCheck(false);
            }
            if (crashConfig.isEnableANR()) {
                builder.enableAnrCheck(true);
                builder.anrDisposer(exceptionCallback);
            } else {
                builder.enableAnrCheck(false);
            }
            RuntimeCollectManager.getInst().init(builder.build());
        }
    }

    public void enter(Context context) {
        if (!inited) {
            // 确定白名单
            CrashManagerWhiteConfig crashConfig = CrashManagerWhiteConfig.query();
            // A null config counts as disabled; isEnable receives the context exactly as passed,
            // which may be null here.
            isEnableCrashCheck = crashConfig != null && crashConfig.isEnable(context);
            if (isEnableCrashCheck) {
                initRumtimeCollect(crashConfig);
            }
            inited = true;
        }
        // This runs on every call, not just the first: each enter with a non-null context
        // registers with the collector again when collection is on.
        if (isEnableCrashCheck && context != null) {
            RuntimeCollectManager.getInst().enter(context);
            entered = true;
        }
    }

    public void exit() {
        if (entered) {
            RuntimeCollectManager.getInst().exit();
            entered = false;
        }
    }
}
