/*
 * Process-wide entry point that connects each enabled check register to its analyzer and disposer
 * from a config. init can supply an IConfig first; enter falls back to the default config if none
 * was set and registers every enabled check with the application context. exit then unregisters
 * the same set by reading the same flags, so the config should not change between the two calls.
 */
package com.netease.epay.brick.rcollect;

import android.content.Context;

import com.netease.epay.brick.rcollect.anr.AnrCheckRegister;
import com.netease.epay.brick.rcollect.block.BlockCheckRegister;
import com.netease.epay.brick.rcollect.java.JavaCrashCheckRegister;
import com.netease.epay.brick.rcollect.jni.NativeCrashCheckRegister;

public class RuntimeCollectManager {
    private IConfig config;

    private IRegister javaCrashCheckRegister = new JavaCrashCheckRegister();

    private IRegister nativeCrashCheckRegister = new NativeCrashCheckRegister();

    private IRegister anrCheckRegister = new AnrCheckRegister();

    private IRegister blockCheckRegister = new BlockCheckRegister();

    private static RuntimeCollectManager inst;

    /**
     * Creates the single instance on first call and returns it afterwards; there is no
     * synchronization around the null check.
     */
    public static RuntimeCollectManager getInst() {
        if (inst == null) {
            inst = new RuntimeCollectManager();
        }
        return inst;
    }

    private RuntimeCollectManager() {

    }

    public void init(IConfig config) {
        this.config = config;
    }

    public void enter(Context context) {
        if (context == null) {
            return;
        }

        // Registers receive the application-wide context rather than the one passed in, such as an
        // Activity.
        context = context.getApplicationContext();

        // The config stored here also drives exit, so exit undoes exactly what enter registered
        // unless init swaps the config in between.
        if (config == null) {
            config = DefaultConfig.Builder.create().build();
        }

        if (config.isJavaCrashEnable()) {
            javaCrashCheckRegister.register(context, config.getJavaCrashAnalyzer(), config.getJavaCrashDisposer());
        }
        if (config.isNativeCrashEnable()) {
            nativeCrashCheckRegister.register(context, config.getNativeCrashAnalyzer(), config.getNativeCrashDisposer());
        }
        if (config.isAnrEnable()) {
            anrCheckRegister.register(context, config.getAnrAnalyzer(), config.getAnrDisposer());
        }
        // The instanceof test guards the cast because the field is typed as IRegister; the
        // threshold is set only after register has run.
        if (config.isBlockEnable() && blockCheckRegister instanceof BlockCheckRegister) {
            blockCheckRegister.register(context, config.getBlockAnalyzer(), config.getBlockDisposer());
            ((BlockCheckRegister) blockCheckRegister).setBlockThreshold(config.getBlockThreshold());
        }
    }

    public void exit() {
        // enter always sets a config once it gets a non-null context, so a null config means enter
        // never registered anything.
        if (config == null) {
            return;
        }

        if (config.isJavaCrashEnable()) {
            javaCrashCheckRegister.unRegister();
        }
        if (config.isNativeCrashEnable()) {
            nativeCrashCheckRegister.unRegister();
        }
        if (config.isAnrEnable()) {
            anrCheckRegister.unRegister();
        }
        if (config.isBlockEnable()) {
            blockCheckRegister.unRegister();
        }
    }
}
