/*
 * Reads the pay result a page sends back: code and message as strings, plus a success flag kept
 * private behind isPaySuccess.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * 页面返回的支付结果
 */
public class PayResultBaseMsg extends BaseMsg {
    public String code;
    public String message;
    private boolean paySuccess;

    public PayResultBaseMsg(JSONObject json) {
        super(json);
        if (json != null) {
            code = json.optString("code");
            message = json.optString("message");
            // optBoolean yields false when the key is missing or not a boolean, so an incomplete
            // message reads as a failed payment.
            paySuccess = json.optBoolean("isPaySuccess");
        }
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }
}
