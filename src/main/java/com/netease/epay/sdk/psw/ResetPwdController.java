/*
 * Opens ForgetPwdActivity with no extras. Whatever event later reaches deal closes the activity
 * that sent it and ends the controller with that event.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.psw.find.ForgetPwdActivity;

import org.json.JSONObject;

/**
 * 找回短密码：ForgetPwdActivity验证身份后设置新密码，结束时关掉找回页面并交回结果
 */
public class ResetPwdController extends BaseController {

    @Keep
    public ResetPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Keep
    @Override
    public void start(Context context) {
        JumpUtil.go2Activity(context, ForgetPwdActivity.class, null);
    }

    @Override
    public void deal(BaseEvent event) {
        // The sending page closes before exit hands the result on.
        LogicUtil.finishActivity(event.activity);
        exit(event);
    }
}
