/*
 * Base for the check registers: register keeps the analyzer and disposer, and each later onEvent
 * passes its text and context to that analyzer together with the kept disposer.
 */
package com.netease.epay.brick.rcollect;

import android.content.Context;

public abstract class AbsRegister implements IRegister, EventCallback {
    protected IAnalyzer analyzer;
    protected IDisposer disposer;

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        this.analyzer = analyzer;
        this.disposer = disposer;
    }

    @Override
    public void onEvent(String info, Object ext) {
        analyzer.analyze(info,ext,disposer);
    }
}
