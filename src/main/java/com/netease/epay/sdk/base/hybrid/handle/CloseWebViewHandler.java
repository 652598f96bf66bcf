/*
 * Closes the hosting screen when the page asks and reports success.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import org.json.JSONObject;

public class CloseWebViewHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject object) {
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        // The reply is built before finish() and sent after it; when context is not an Activity,
        // nothing closes but code 0 is still reported.
        FinanceRep financeRep = FinanceRep.createRep(0, command);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        jsCallback.confirm(financeRep);
    }
}
