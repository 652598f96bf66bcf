/*
 * Voice-code presenter for quick pay. The send request carries the type "QUICK_PAY_VVC" and the
 * quickPayId from the fragment arguments. The entered code is wrapped under "phoneVVCValidItem"
 * for verification.
 */
package com.netease.epay.sdk.sms;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayVvcSmsValidator extends VvcSmsCodePresenter {

    private String quickPayId;
    private final String quickPayVvcType = "QUICK_PAY_VVC";

    public QuickPayVvcSmsValidator(VerifySmsFragment fragment) {
        super(fragment);
        // Requires fragment arguments; VerifySmsFragment picks this presenter only in voice mode
        // with a non-empty quickPayId.
        quickPayId = fragment.getArguments().getString("quickPayId");
    }

    @Override
    protected JSONObject buildRequestBody() {
        JSONObject jsonReq = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonReq, "smsType", quickPayVvcType);
        LogicUtil.jsonPut(jsonReq, "quickPayId", quickPayId);
        return jsonReq;
    }

    @Override
    protected JSONObject buildVerifyBody(String inputCode) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject smsValid = new JSONObject();
        // The type string matches the one sent with the code request, tying the entered code to
        // that voice call.
        smsValid.putOpt("validContent", inputCode);
        smsValid.putOpt("type", quickPayVvcType);
        json.putOpt("phoneVVCValidItem", smsValid);
        return json;
    }

}
