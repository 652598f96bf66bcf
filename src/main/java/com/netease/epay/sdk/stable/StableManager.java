/*
 * Lazily created singleton that switches runtime crash collection on from a queried white-list
 * config and brackets its use with enter and exit. The first enter queries the config once, caches
 * whether checks are enabled, and if so builds a collector config with one section per check type.
 * Later enters reuse that cached decision. Each enter with a non-null context forwards to the
 * collection manager and marks the state as entered, and exit forwards only while that mark is
 * set.
 */
package com.netease.epay.sdk.stable;

import android.content.Context;

import com.netease.epay.brick.rcollect.DefaultAnalyzer;
import com.netease.epay.brick.rcollect.DefaultConfig;
import com.netease.epay.brick.rcollect.RuntimeCollectManager;
import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;

import java.util.List;

public class StableManager {
    private static StableManager INSTANCE;
    private StableManager() {}
    public static StableManager getInstance() {
        if (INSTANCE == null){
            INSTANCE = new StableManager();
        }
        return INSTANCE;
    }

    private boolean inited = false;
    private boolean entered = false;
    /**
     * Cached result of the first enter and never recomputed afterwards.
     */
    private boolean isEnableCrashCheck;

    private void initRumtimeCollect(CrashManagerWhiteConfig config) {
        // When all four check flags are off, the collection manager is not initialised.
        if (config.isEnableJavaCrash() || config.isEnableNativeCrash() || config.isEnableANR() || config.isEnableBlock()) {
            DefaultConfig.Builder builder = DefaultConfig.Builder.create();
            // One analyzer serves the Java, native and ANR checks, and it returns the config's
            // care-about list each time it is asked.
            DefaultAnalyzer analyzer = new DefaultAnalyzer() {
                @Override
                public List<String> careAbout() {
                    return config.getCareAboutList();
                }
            };
            // JAVA
            if (config.isEnableJavaCrash()) {
                builder.enableJavaCrashCheck(true);
                // The first argument labels the crash kind, so Java and native crashes use
                // separate CrashDisposer instances.
                builder.javaDisposer(new CrashDisposer("java_crash",config));
                builder.javaCrashAnalyzer(analyzer);
            } else {
                builder.enableJavaCrashCheck(false);
            }

            // Native
            if (config.isEnableNativeCrash()) {
                builder.enableNativeCrashCheck(true);
                builder.nativeDisposer(new CrashDisposer("native_crash",config));
                builder.nativeCrashAnalyzer(analyzer);
            } else {
                builder.enableNativeCrashCheck(false);
            }

            // ANR
            if (config.isEnableANR()) {
                builder.enableAnrCheck(true);
                builder.anrDisposer(new NighthawkDisposer("anr",config));
                builder.anrAnalyzer(analyzer);
            } else {
                builder.enableAnrCheck(false);
            }

            // BLOCK - 特殊处理
            if (config.isEnableBlock()) {
                // Block checks use their own disposer and a threshold from the config instead of
                // the shared analyzer.
                builder.enableBlockCheck(true);
                builder.blockDisposer(new BlockDisposer());
                builder.blockThreshold(config.getBlockThreshold());
            } else {
                builder.enableBlockCheck(false);
            }

            RuntimeCollectManager.getInst().init(builder.build());
        }
    }

    public void enter(Context context) {
        // inited is set even when the config is null or disabled, so the query runs only on the
        // first call.
        if (!inited){
            CrashManagerWhiteConfig config = CrashManagerWhiteConfig.query();
            // 配置了全局开关
            isEnableCrashCheck = config!=null && config.isEnable(context);
            if (isEnableCrashCheck){
                initRumtimeCollect(config);
            }
            inited = true;
        }

        // A null context skips the enter but leaves initialisation done, so a later call with a
        // context can still enter.
        if (isEnableCrashCheck && context!=null){
            RuntimeCollectManager.getInst().enter(context);
            entered = true;
        }
    }

    public void exit(){
        // A repeated exit, or one with no prior enter, does nothing. Two enters followed by one
        // exit still forward exit only once.
        if (entered){
            RuntimeCollectManager.getInst().exit();
            entered = false;
        }
    }
}
