/*
 * Passes the page's close-prompt setting to the WebView when it is a BaseWebView, and always
 * replies with code 0.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.SetPageClosePromptMsg;
import com.netease.epay.sdk.base.view.BaseWebView;

import org.json.JSONObject;

public class SetPageClosePromptHandler extends FinanceHandler<SetPageClosePromptMsg> {

    @Override
    protected SetPageClosePromptMsg buildMsgFromJson(JSONObject object) {
        return new SetPageClosePromptMsg(object);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetPageClosePromptMsg msg, JsCallback jsCallback) {
        // Other WebView types ignore the setting; status 1 turns the prompt on and any other value
        // turns it off.
        if (webView != null && webView instanceof BaseWebView) {
            ((BaseWebView) webView).setPageClosePrompt(msg.status == 1, msg.title);
        }

        // Success is reported even when the setting was not applied.
        FinanceRep rep = createRep(0, null);
        jsCallback.confirm(rep);
    }

}
