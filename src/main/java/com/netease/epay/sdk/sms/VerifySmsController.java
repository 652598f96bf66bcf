/*
 * Carries verification options from the routing JSON into VerifySmsActivity and ends the flow. The
 * constructor reads the options, and start copies them into the extras of a VerifySmsActivity
 * launch. deal finishes the event's activity and passes the code and message to the routing
 * callback, or to exitSDK when there is none.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONObject;

public class VerifySmsController extends BaseController {

    private String uuid;
    private boolean isVoice;
    private String tips;
    private boolean isCbgCombinePay;
    private boolean isFullPage;
    private String mobile;
    private String quickPayId;

    @Keep
    public VerifySmsController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // optString without a fallback gives "" for an absent uuid, mobile or quickPayId, while
        // tips falls back to null. VerifySmsActivity tests quickPayId with TextUtils.isEmpty, so
        // "" still counts as absent.
        uuid = json.optString("uuid");
        tips = json.optString("tips", null);
        isVoice = json.optBoolean("isVoice", false);
        isCbgCombinePay = json.optBoolean("isCbgCombinePay", false);
        isFullPage = json.optBoolean("isFullPage", false);
        mobile = json.optString("mobile");
        quickPayId = json.optString("quickPayId");
    }


    @Override
    @Keep
    public void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("tips", tips);
        bundle.putBoolean("isVoice", isVoice);
        bundle.putBoolean("isCbgCombinePay", isCbgCombinePay);
        bundle.putBoolean("isFullPage", isFullPage);
        bundle.putString("mobile", mobile);
        bundle.putString("quickPayId", quickPayId);
        JumpUtil.go2Activity(context, VerifySmsActivity.class, bundle);
    }

    @Override
    public void deal(BaseEvent event) {

        // Events built with an activity, as in VerifySmsActivity and SmsValidateFragment, have
        // that screen closed before the result leaves. Events without one leave closing to the
        // caller.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }

        // With no routing callback the whole SDK exits with the event; otherwise only this
        // controller's caller is answered.
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg));
        }
    }
}
