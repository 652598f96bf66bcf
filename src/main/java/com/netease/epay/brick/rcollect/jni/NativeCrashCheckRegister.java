/*
 * Connects native crash reporting to the register pipeline by giving this instance as the callback
 * to the shared NativeHandler singleton. unRegister clears that callback and unregisters the
 * signal handler.
 */
package com.netease.epay.brick.rcollect.jni;

import android.content.Context;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;

public class NativeCrashCheckRegister extends AbsRegister {

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        super.register(context, analyzer, disposer);

        NativeHandler.getInstance().enter(context, this);
    }

    @Override
    public void unRegister() {
        NativeHandler.getInstance().exit();
    }
}
