/*
 * Holds the result a page reports after a one-key card binding; each string is empty when its key
 * is missing and null when no JSON was given.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * 页面一键绑卡的结果
 */
public class OneKeyAddCardResult extends BaseMsg {
    public String retCode;
    public String errorDesc;
    public String quickPayId;

    public OneKeyAddCardResult(JSONObject json) {
        super(json);
        if (json != null) {
            retCode = json.optString("retCode");
            errorDesc = json.optString("errorDesc");
            quickPayId = json.optString("quickPayId");
        }
    }

    public boolean isSuccess() {
        // Only the exact code "000000" counts as success, so a missing or null retCode always
        // reads as failure.
        return "000000".equals(retCode);
    }
}
