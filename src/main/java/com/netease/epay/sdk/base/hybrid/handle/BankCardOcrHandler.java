/*
 * Starts a bank card scan through the controller router and reports the outcome to the page. On
 * success the scanned value is returned under "bankCardId"; otherwise the controller's own code
 * and message are passed straight through.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * 拍照扫描银行卡
 */
public class BankCardOcrHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject object) {
        // No fields are read from the request, so msg is always null in handleRequest.
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        JSONObject jo = new JSONObject();
        // This flag is the only option sent with the "bankcardScan" route.
        LogicUtil.jsonPut(jo, "onlyScan", true);
        ControllerRouter.route("bankcardScan", context, jo, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                FinanceRep rep;
                if (result.isSuccess) {
                    // Code 0 marks success, and on this path result.msg carries the scanned card
                    // value rather than an error text.
                    rep = FinanceRep.createRep(0, command);
                    JSONObject jsonObject = new JSONObject();
                    LogicUtil.jsonPut(jsonObject, "bankCardId", result.msg);
                    rep.result = jsonObject;
                } else {
                    rep = FinanceRep.createRep(result.code, result.msg, command);
                }
                // Exactly one reply is sent, whichever branch built it.
                jsCallback.confirm(rep);
            }
        });
    }


}
