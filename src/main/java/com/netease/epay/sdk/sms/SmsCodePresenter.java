/*
 * Drives an SMS verification fragment: the constructor reads the phone number and an optional uuid
 * from the fragment's arguments, resendSms asks the server to send a code, and submitCode wraps
 * the typed code in JSON and hands it back to the fragment's security validation. The request and
 * verify bodies come from protected hooks, so a subclass can switch the channel while keeping this
 * flow. Send results only update the fragment's input hint while the fragment is still added.
 */
package com.netease.epay.sdk.sms;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodePresenter implements VerifySmsFragment.VerifySmsCallback {

    VerifySmsFragment fragment;
    protected String mobile;
    private String uuid;

    public SmsCodePresenter(VerifySmsFragment fragment) {
        this.fragment = fragment;
        // The fragment must already carry arguments, because a null bundle from getArguments()
        // makes this line throw.
        mobile = this.fragment.getArguments().getString("mobile");
        if (this.fragment.getArguments().containsKey("uuid")) {
            uuid = (String) this.fragment.getArguments().get("uuid");
        }
    }

    protected JSONObject buildRequestBody() {
        JSONObject bizContent = new JsonBuilder().build();
        LogicUtil.jsonPut(bizContent, "smsType", "MOBILE_SMS");
        return bizContent;
    }

    /**
     * Produces {"protectSmsValidItem":{"validContent":code}}. putOpt skips a null value, so a null
     * code leaves the inner object empty instead of failing.
     */
    protected JSONObject buildVerifyBody(String code) throws JSONException {
        JSONObject verifyJson = new JSONObject();
        JSONObject validContent = new JSONObject();
        validContent.putOpt("validContent", code);
        verifyJson.putOpt("protectSmsValidItem", validContent);
        return verifyJson;
    }

    @Override
    public String getMaskedMobile() {
        return fragment.getString(R.string.epaysdk_sms_verify_code);
    }

    @Override
    public void submitCode(String code) {
        try {
            JSONObject ext = buildVerifyBody(code);

            // The uuid is sent only when one was passed in and it is non-empty.
            if (!TextUtils.isEmpty(uuid)) {
                ext.put("uuid", uuid);
            }

            fragment.requestSecurityValidate(ext);
        } catch (JSONException e) {
            // On a JSON error the trace is printed and no validation request is made.
            e.printStackTrace();
        }
    }

    @Override
    public void resendSms() {
        JSONObject bizContent = buildRequestBody();
        HttpClient.startRequest("send_auth_code.htm", bizContent, false, fragment.getActivity(), sendCodeCallback, 2);
    }

    private NetCallback<SmsCode> sendCodeCallback = new NetCallback<SmsCode>() {
        @Override
        public void success(FragmentActivity activity, SmsCode result) {
            handleSendCodeSuccess(activity, result);
        }

        public void handleSendCodeSuccess(FragmentActivity activity, SmsCode result) {
            // Guards against the response arriving after the fragment was removed, when touching
            // its views or resources would be unsafe.
            if (fragment != null && fragment.isAdded()) {
                fragment.updateInputHint(getMaskedMobile(), getSentTip(), true, true);
            }
        }


        @Override
        public boolean parseFailureBySelf(NewBaseResponse errorEntity) {
            // With no attached fragment it returns true and leaves the UI alone. Otherwise it
            // shows the will-resend tip and returns false.
            if (!(fragment != null && fragment.isAdded())) {
                return true;
            }
            fragment.updateInputHint(getMaskedMobile(), getWillResendTip(), false, false);
            return false;
        }
    };

    String getSentTip() {
        // The raw mobile string is appended after the resource text with no formatting argument.
        return fragment.getString(R.string.epaysdk_vcode_sent2_phone_) + mobile;
    }

    String getWillResendTip() {
        return fragment.getString(R.string.epaysdk_vcode_will_wend2_) + mobile;
    }

}
