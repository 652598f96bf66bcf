package com.netease.epay.brick.rcollect;

import android.content.Context;

/**
 * A check with a lifecycle. register starts it with the analyzer and disposer to use.
 */
public interface IRegister {

    /**
     *
     * @param context 上下文
     * @param analyzer 输出解析器
     * @param disposer 输出项处理
     */
    void register(Context context, IAnalyzer analyzer, IDisposer disposer);

    /**
     * Stops the check that register started.
     */
    void unRegister();
}
