/*
 * Hybrid creates a fresh instance of each implementation for every call through its no-arg
 * constructor.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 页面发来的一条命令的处理
 */
public interface HybridHandler {
    void handle(WebView webView, String command, JSONObject msgObj, JsCallback jsCallback);
}
