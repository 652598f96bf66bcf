/*
 * Relays an online-bank payment result from the web page to the controller registered as
 * "h5onlinebank", then confirms 0 to the page. A successful result becomes a BaseEvent with code
 * "000000", while a failure carries the page's code as a string along with its message.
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
import com.netease.epay.sdk.pay.H5OnLineBankController;

import org.json.JSONObject;

public class H5OnlineBankResultHandler extends FinanceHandler<PayResultBaseMsg> {
    @Override
    protected PayResultBaseMsg buildMsgFromJson(JSONObject msg) {
        return new PayResultBaseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, PayResultBaseMsg result, JsCallback callback) {
        H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController("h5onlinebank");
        // The activity stays null when the context is not an SdkActivity, and the event is still
        // sent with it. If no controller is registered, nothing is dispatched but the page is
        // still answered.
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
