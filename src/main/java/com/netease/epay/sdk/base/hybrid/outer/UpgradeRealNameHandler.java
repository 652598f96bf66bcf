/*
 * Serves the upgrade command, from a web view or from the outer dispatcher, by routing it to the
 * card controller. The web view path delegates to handle with the view's context; handle marks the
 * JSON to run without its own activity and with type 4, then turns the controller result into a
 * reply: code 0 with the other params on success, otherwise the controller's code and message.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class UpgradeRealNameHandler extends BaseHandler implements OuterHybridHandler {
    @Override
    protected void doHandle(WebView webView, String command, JSONObject msg, final JsCallback callback) {
        this.handle(webView.getContext(), command, msg, callback);
    }

    @Override
    public void handle(Context context, final String command, JSONObject msg, final JsCallback callback) {
        if (msg == null) {
            msg = new JSONObject();
        }
        // msg is changed in place, so the caller's JSON object gains these two keys.
        LogicUtil.jsonPut(msg, "isNeedActivity", false);
        LogicUtil.jsonPut(msg, "type", 4);
        ControllerRouter.route("card", context, msg, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                FinanceRep rep;
                if (controllerResult.isSuccess) {
                    rep = FinanceRep.createRep(0, command);
                    rep.result = controllerResult.otherParams;
                } else {
                    rep = FinanceRep.createRep(controllerResult.code, controllerResult.msg, command);
                }
                callback.confirm(rep);
            }
        });
    }
}
