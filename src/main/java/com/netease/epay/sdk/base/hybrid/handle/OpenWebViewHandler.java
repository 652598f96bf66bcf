/*
 * Opens a new in-SDK web page at the url the page supplies. It answers 0 when the page is launched
 * and 3 when the url is empty or there is no context.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;

/**
 * h5要求sdk打开新的WebView页面，传入url
 */
public class OpenWebViewHandler extends FinanceHandler<BaseMsg> {
    /**
     * Filled by buildMsgFromJson and read by handleRequest.
     */
    private String url;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject object) {
        if (object != null) {
            // optString gives an empty string when "url" is missing, and handleRequest answers
            // that case with code 3.
            url = object.optString("url");
        }
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        int code;
        if (!TextUtils.isEmpty(url) && context != null) {//要求url非空
            WebViewActivity.launch(context, url);
            code = 0;
        } else code = 3;
        FinanceRep rep = FinanceRep.createRep(code, command);
        jsCallback.confirm(rep);
    }
}
