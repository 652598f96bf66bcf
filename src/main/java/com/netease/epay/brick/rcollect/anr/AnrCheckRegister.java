/*
 * Connects ANR checking to the AnrHandler singleton: register first stores the analyzer and
 * disposer through the base class, then gives AnrHandler the context, the current pid, its process
 * name and this object as the event callback; unRegister calls exit on the same singleton.
 */
package com.netease.epay.brick.rcollect.anr;

import android.content.Context;
import android.os.Process;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.brick.rcollect.utils.CommonUtil;

public class AnrCheckRegister extends AbsRegister {

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        super.register(context, analyzer, disposer);
        int myPid = Process.myPid();
        String myProcessName = CommonUtil.getProcessName(context, myPid);
        AnrHandler.getInstance().enter(context, myPid, myProcessName, this);
    }

    @Override
    public void unRegister() {
        AnrHandler.getInstance().exit();
    }
}
