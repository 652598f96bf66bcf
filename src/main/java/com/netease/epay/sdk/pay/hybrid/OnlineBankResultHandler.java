/*
 * Relays an online-bank result from the web page to a controller. It prefers the one registered as
 * "h5onlinebank" and falls back to "pay". Success is sent as code "000000", and a failure as the
 * page's code in string form with its message. The page receives code 0 whether or not a
 * controller was found.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.PayResultBaseMsg;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class OnlineBankResultHandler extends FinanceHandler<PayResultBaseMsg> {
    @Override
    protected PayResultBaseMsg buildMsgFromJson(JSONObject msg) {
        return new PayResultBaseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, PayResultBaseMsg result, JsCallback callback) {
        BaseController controller = ControllerRouter.getController("h5onlinebank");
        if (controller == null) {
            controller = ControllerRouter.getController("pay");
        }
        SdkActivity activity = null;
        // Without an SdkActivity context, the event carries a null activity.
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
