/*
 * Contract for handling a command by name and JSON payload, replying through the given JsCallback.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;

import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

/**
 * 外部（非页面）发来的命令的处理
 */
public interface OuterHybridHandler {
    void handle(Context context, String command, JSONObject msg, JsCallback callback);
}
