/*
 * Voice-code variant of the SMS presenter, with the same send and submit flow. The send request
 * uses smsType MOBILE_VVC, and the typed code is wrapped under phoneVVCValidItem. The hint texts
 * pass the mobile as a format argument to one resource, so the sent tip and the will-resend tip
 * read the same.
 */
package com.netease.epay.sdk.sms;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VvcSmsCodePresenter extends SmsCodePresenter {

    public VvcSmsCodePresenter(VerifySmsFragment fragment) {
        super(fragment);
    }

    @Override
    protected JSONObject buildRequestBody() {
        JSONObject bizContent = new JsonBuilder().build();
        LogicUtil.jsonPut(bizContent, "smsType", "MOBILE_VVC");
        return bizContent;
    }

    @Override
    protected JSONObject buildVerifyBody(String code) throws JSONException {
        JSONObject verifyJson = new JSONObject();
        JSONObject validContent = new JSONObject();
        validContent.putOpt("validContent", code);
        // Same shape as the parent body except for the outer key, e.g.
        // {"phoneVVCValidItem":{"validContent":code}}.
        verifyJson.putOpt("phoneVVCValidItem", validContent);
        return verifyJson;
    }

    @Override
    public String getMaskedMobile() {
        return fragment.getString(R.string.epaysdk_voice_verify_code);
    }

    @Override
    String getSentTip() {
        // Unlike the parent, the mobile is inserted through getString's format arguments rather
        // than appended.
        return fragment.getString(R.string.epaysdk_ne_freephone_call_xx, mobile);
    }

    @Override
    String getWillResendTip() {
        return fragment.getString(R.string.epaysdk_ne_freephone_call_xx, mobile);
    }
}
