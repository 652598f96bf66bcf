/*
 * Passes a payment result reported by the web page to the controller registered as "pay", then
 * confirms 0 to the page. A success becomes a BaseEvent with code "000000", and a failure carries
 * the page's code as a string along with its message.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.PayResultBaseMsg;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

public class PayResultHandler extends FinanceHandler<PayResultBaseMsg> {

    @Override
    protected PayResultBaseMsg buildMsgFromJson(JSONObject msg) {
        return new PayResultBaseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, PayResultBaseMsg result, JsCallback callback) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        // When the context is not an SdkActivity, the event carries a null activity. If no pay
        // controller exists, nothing is dispatched but the page is still answered.
        SdkActivity activity = null;
        if (context instanceof SdkActivity) {
            activity = (SdkActivity) context;
        }
        if (controller != null) {
            if (result.isPaySuccess()) {
                controller.deal(new BaseEvent("000000", null, activity));
            } else {
                controller.deal(new BaseEvent(result.code + "", result.message, activity));
            }
        }
        callback.confirm(createRep(0, null));
    }
}
