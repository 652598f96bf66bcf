/*
 * Carries a controller's outcome back to its ControllerCallback: a code and message, an optional
 * payload and the activity to continue in. Success is derived from the code alone, so callers test
 * isSuccess instead of comparing codes.
 */
package com.netease.epay.sdk.controller;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;

import org.json.JSONObject;

/**
 * Controller的结果
 */
public class ControllerResult {
    public String code;
    public String msg;
    public boolean isSuccess;
    public FragmentActivity activity;
    public Object obj;
    // 附加结果（如设置的密码psw）
    public JSONObject otherParams;

    public ControllerResult(String code, String msg) {
        this(code, msg, null, null);
    }

    public ControllerResult(String code, String msg, Object obj, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        this.obj = obj;
        this.activity = activity;
        // Only the exact code "000000" gives true; null or any other code, such as the SDK error
        // code the router sends, gives false.
        this.isSuccess = "000000".equals(code);
    }

    public ControllerResult(BaseEvent event) {
        this(event.code, event.msg, event.obj, event.activity);
    }
}
