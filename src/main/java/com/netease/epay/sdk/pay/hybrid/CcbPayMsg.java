/*
 * Holds the bank id read from the page's JSON. A null object leaves it null and a missing key
 * gives an empty string, and CcbPayHandler rejects both.
 */
package com.netease.epay.sdk.pay.hybrid;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class CcbPayMsg extends BaseMsg {
    public String availableAppBankId;

    public CcbPayMsg(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        availableAppBankId = jsonObject.optString("availableAppBankId");
    }
}
