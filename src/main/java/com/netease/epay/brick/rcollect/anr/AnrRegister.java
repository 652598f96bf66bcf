/*
 * Same wiring as AnrCheckRegister, but through AnrHandler.sharedInstance with attach and detach:
 * register stores the analyzer and disposer, then passes the context, current pid, its process
 * name and this object as callback.
 */
package com.netease.epay.brick.rcollect.anr;

import android.content.Context;
import android.os.Process;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.brick.rcollect.utils.CommonUtil;

public class AnrRegister extends AbsRegister {

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        // Stored before attach so that onEvent already has its analyzer and disposer whenever
        // AnrHandler calls back.
        super.register(context, analyzer, disposer);
        int myPid = Process.myPid();
        String myProcessName = CommonUtil.getProcessName(context, myPid);
        AnrHandler.sharedInstance().attach(context, myPid, myProcessName, this);
    }

    @Override
    public void unRegister() {
        AnrHandler.sharedInstance().detach();
    }
}
