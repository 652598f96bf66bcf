/*
 * Receives the FinanceRep for a handled command, including code 1 from Hybrid on failure.
 */
package com.netease.epay.sdk.base.hybrid;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

/**
 * 把命令的处理结果回给页面（或外部调用方）
 */
public interface JsCallback {
    void confirm(FinanceRep rep);
}
