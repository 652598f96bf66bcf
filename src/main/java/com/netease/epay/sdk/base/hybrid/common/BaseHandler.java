/*
 * Reduces each incoming hybrid message to its "msg" object before a subclass sees it; handle is
 * final, so every subclass works only with this unwrapped form.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

public abstract class BaseHandler implements HybridHandler {

    @Override
    public final void handle(WebView webView, String command, JSONObject msgObj, JsCallback jsCallback) {
        // This is null when "msg" is missing or is not an object, so doHandle must accept a null
        // msgJson.
        JSONObject msgJson = msgObj.optJSONObject("msg");
        doHandle(webView, command, msgJson, jsCallback);
    }

    protected abstract void doHandle(WebView webView, String command, JSONObject msgJson, JsCallback jsCallback);

}
