/*
 * Reads isNeedPsw and isForgetPwd from the route JSON at construction, opens SetPwdActivity, and
 * ends through the same exitWithPsw as VerifyPwdController. SetPwdActivity and ShortPayPwdTicket
 * read both flags through the registered "setPwd" controller.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;

import org.json.JSONObject;

/**
 * 设置短支付密码（SetPwdActivity）：isNeedPsw时不保存，编码后的密码放在结果的otherParams.psw交回，
 * 由发起方随自己的请求提交；否则提交保存（isForgetPwd：找回密码流程中的设置）
 */
public class SetPwdController extends BaseController {
    public final boolean isNeedPsw;
    public final boolean isForgetPwd;

    @Keep
    public SetPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // Missing keys read as false, so the default is to submit and save the password outside
        // the find-password flow.
        isNeedPsw = json.optBoolean("isNeedPsw");
        isForgetPwd = json.optBoolean("isForgetPwd");
    }

    @Keep
    @Override
    public void start(Context context) {
        JumpUtil.go2Activity(context, SetPwdActivity.class, null);
    }

    @Override
    public void deal(BaseEvent event) {
        // A String obj on the event, the encoded password, ends up in the result's
        // otherParams.psw.
        VerifyPwdController.exitWithPsw(this, callback, event);
    }
}
