/*
 * handle is final. It records the command, passes the inner msg object, or null, to
 * buildMsgFromJson, then calls handleRequest with the WebView's context. createRep tags replies
 * with the recorded command.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

/**
 * 页面命令处理的基类：取出消息体（msg字段）解析成T，交给handleRequest
 */
public abstract class FinanceHandler<T extends BaseMsg> implements HybridHandler {
    protected String command;

    @Override
    public final void handle(WebView webView, String command, JSONObject msgObj, JsCallback jsCallback) {
        this.command = command;
        // A missing or non-object msg gives null, so buildMsgFromJson must accept null.
        JSONObject msgJson = msgObj != null ? msgObj.optJSONObject("msg") : null;
        T msg = buildMsgFromJson(msgJson);
        // Context is null when webView is null.
        handleRequest(webView, webView != null ? webView.getContext() : null, msg, jsCallback);
    }

    protected abstract T buildMsgFromJson(JSONObject json);

    protected abstract void handleRequest(WebView webView, android.content.Context context, T msg, JsCallback jsCallback);

    protected FinanceRep createRep(int code, String msg) {
        return FinanceRep.createRep(code, msg, command);
    }
}
