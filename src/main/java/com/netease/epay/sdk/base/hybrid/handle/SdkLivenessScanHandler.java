/*
 * Runs face verification through the controller router, choosing the biz type from the page's
 * audit flag. It replies with code 0 on success, or with the controller's failure code and
 * message.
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
 * h5要求sdk进行活体识别
 */
public class SdkLivenessScanHandler extends FinanceHandler<BaseMsg> {
    /**
     * Set by buildMsgFromJson from the request and read when routing.
     */
    private boolean audit;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject object) {
        if (object != null) {
            // optBoolean returns false when "audit" is missing, which selects "verify_noAudit".
            audit = object.optBoolean("audit");
        }
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        JSONObject jo = new JSONObject();
        LogicUtil.jsonPut(jo, "bizType", audit ? "verify" : "verify_noAudit");
        ControllerRouter.route("face", context, jo, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // On success no result object is attached, only the code.
                FinanceRep rep = result.isSuccess ? FinanceRep.createRep(0, command)
                        : FinanceRep.createRep(result.code, result.msg, command);
                jsCallback.confirm(rep);
            }
        });
    }
}
