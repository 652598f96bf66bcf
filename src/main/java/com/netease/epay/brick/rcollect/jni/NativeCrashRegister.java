/*
 * Both native register classes share one NativeHandler singleton. Whichever one entered last
 * receives crash events, and exit from either one clears the callback for both.
 */
package com.netease.epay.brick.rcollect.jni;

import android.content.Context;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;

public class NativeCrashRegister extends AbsRegister {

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
