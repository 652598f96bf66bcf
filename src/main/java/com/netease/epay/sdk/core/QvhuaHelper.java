/*
 * Holds one exit callback in a process-wide singleton. returnCallBackExit delivers an event to it
 * once and clears it, so a second exit finds nothing and does nothing.
 */
package com.netease.epay.sdk.core;

import android.content.Context;

import com.netease.epay.sdk.base.event.EpayEvent;

/**
 * 信用支付（趣花）业务的退出回调持有者
 */
public class QvhuaHelper {
    private static final QvhuaHelper instance = new QvhuaHelper();
    private EpayCallBack callBack;

    /**
     * Returns the same instance for every context.
     */
    public static QvhuaHelper getInstance(Context context) {
        return instance;
    }

    public boolean haveCallBack() {
        return callBack != null;
    }

    // 失败退出时交给持有的回调，回调只用一次
    public void returnCallBackExit(EpayEvent event) {
        EpayCallBack cb = callBack;
        callBack = null;
        if (cb != null) {
            cb.result(event);
        }
    }
}
