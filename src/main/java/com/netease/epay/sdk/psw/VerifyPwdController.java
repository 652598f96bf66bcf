/*
 * Copies type, validateType, tips and businessType from the route JSON into extras for
 * VerifyPwdActivity and keeps uuid for AltPwdValidator. exitWithPsw is shared with
 * SetPwdController: it closes the page, then delivers a ControllerResult to the callback. When the
 * event's obj is a String, the result also carries it in otherParams.psw. Without a callback the
 * SDK exits with the event.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

import org.json.JSONObject;

/**
 * 校验密码：type 1 短密码、2 长密码；validateType 1 不经服务端、把输入交回（结果otherParams.psw），
 * 2 短密码连同编码因子校验，3 安全验证接口校验。可带tips（提示语）、businessType、uuid（业务流水）
 */
public class VerifyPwdController extends BaseController {
    public String uuid;

    @Keep
    public VerifyPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // optString gives an empty string for a missing key, so uuid is never null.
        uuid = json.optString("uuid");
    }

    @Keep
    @Override
    public void start(Context context) {
        Bundle bundle = new Bundle();
        // Defaults: type 1 (short password) and validateType 3 (security interface).
        bundle.putInt("type", params.optInt("type", 1));
        bundle.putInt("validateType", params.optInt("validateType", 3));
        // Only keys present in the JSON are copied, so a missing tips or businessType leaves no
        // extra at all.
        for (String key : new String[]{"tips", "businessType"}) {
            if (params.has(key)) {
                bundle.putString(key, params.optString(key));
            }
        }
        JumpUtil.go2Activity(context, VerifyPwdActivity.class, bundle);
    }

    @Override
    public void deal(BaseEvent event) {
        exitWithPsw(this, callback, event);
    }

    // 关闭页面，结果交给回调（成功事件的obj是密码时放进结果的otherParams.psw），没有回调时结束SDK
    static void exitWithPsw(BaseController controller, ControllerCallback callback, BaseEvent event) {
        // The event's activity closes first, whichever way the result then goes.
        LogicUtil.finishActivity(event.activity);
        if (callback == null) {
            controller.exitSDK(event);
            return;
        }
        ControllerResult result = new ControllerResult(event);
        // A non-String obj adds no otherParams here.
        if (event.obj instanceof String) {
            result.otherParams = new JSONObject();
            LogicUtil.jsonPut(result.otherParams, "psw", event.obj);
        }
        controller.exitByCallBack(result);
    }
}
