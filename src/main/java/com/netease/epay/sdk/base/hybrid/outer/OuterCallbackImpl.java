/*
 * Turns a command's FinanceRep into an EpayEvent carrying success flag, code, description and
 * result object, and forwards it to the caller's OuterCommonCallBack keyed by the command name.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

/**
 * 把命令结果转成EpayEvent交给外部调用方的公共回调
 */
public class OuterCallbackImpl implements JsCallback {
    private final OuterHybrid.OuterCommonCallBack commonCallBack;

    public OuterCallbackImpl(OuterHybrid.OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    @Override
    public void confirm(FinanceRep rep) {
        // Results are silently dropped when no outer callback was supplied or the response is
        // missing.
        if (commonCallBack == null || rep == null) {
            return;
        }
        EpayEvent event = new EpayEvent();
        event.isSucc = rep.isSuccess();
        event.code = rep.retCode;
        event.desp = rep.retDesc;
        event.obj = rep.result;
        commonCallBack.onResult(rep.command, event);
    }
}
