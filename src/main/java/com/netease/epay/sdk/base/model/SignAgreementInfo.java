/*
 * Holds one agreement's title and address and writes them to a JSON object, which toString prints.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * 协议信息类
 */
public class SignAgreementInfo {
    public String agreementTitle;
    public String agreementAddress;

    /**
     * SupportAddBank and SupportBankCard call this to nest agreements inside their own JSON.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "agreementTitle", agreementTitle);
        LogicUtil.jsonPut(json, "agreementAddress", agreementAddress);
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
