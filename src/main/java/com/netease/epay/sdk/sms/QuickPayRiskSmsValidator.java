/*
 * SMS code presenter for a quick-pay risk check. It adds the type "QUICK_PAY_RISK_SMS" and the
 * quickPayId from the fragment arguments to the send request. It wraps the entered code under
 * "protectSmsValidItem" for verification.
 */
package com.netease.epay.sdk.sms;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayRiskSmsValidator extends SmsCodePresenter {

    private String quickPayId;
    private final String smsType = "QUICK_PAY_RISK_SMS";

    public QuickPayRiskSmsValidator(VerifySmsFragment fragment) {
        super(fragment);
        // Requires the fragment to carry arguments; VerifySmsFragment.newInstance always sets them
        // and creates this presenter only when quickPayId is non-empty.
        quickPayId = fragment.getArguments().getString("quickPayId");
    }


    @Override
    protected JSONObject buildRequestBody() {
        JSONObject jsonReq = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonReq, "smsType", smsType);
        LogicUtil.jsonPut(jsonReq, "quickPayId", quickPayId);
        return jsonReq;
    }

    @Override
    protected JSONObject buildVerifyBody(String inputCode) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject smsValid = new JSONObject();
        // The same type string goes into the send request and this verify body, so both steps name
        // the same check.
        smsValid.putOpt("validContent", inputCode);
        smsValid.putOpt("type", smsType);
        json.putOpt("protectSmsValidItem", smsValid);
        return json;
    }
}
