package com.netease.epay.brick.rcollect.anr;

import android.content.Context;
import android.os.Process;

import legacy.epay.brick.rcollect.core.Analyzer;
import legacy.epay.brick.rcollect.core.BaseRegister;
import legacy.epay.brick.rcollect.core.Disposer;
import legacy.epay.brick.rcollect.core.utils.ProcessUtil;

/**
 * Same ANR registration as AnrCheckRegister, built on the legacy core types and AnrHandler's
 * attach and detach methods.
 */
public class AnrRegister extends BaseRegister {

    @Override
    public void register(Context context, Analyzer analyzer, Disposer disposer) {
        // This runs first so the base register has its analyzer and disposer before AnrHandler
        // attaches this callback.
        super.register(context, analyzer, disposer);
        int myPid = Process.myPid();
        String myProcessName = ProcessUtil.getProcessName(context, myPid);
        AnrHandler.sharedInstance().attach(context, myPid, myProcessName, this);
    }

    @Override
    public void unRegister() {
        AnrHandler.sharedInstance().detach();
    }
}
