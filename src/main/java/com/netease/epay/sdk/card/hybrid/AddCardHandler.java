/*
 * Handles a one-key add-card result sent by a web page through the JS bridge. The JSON body is
 * parsed into a OneKeyAddCardResult. addCard then broadcasts the new quickPayId, shows any error,
 * and, when the "card" controller is registered, may first set a short pay password over the
 * network. After that, finishAndDeliver closes the hosting activity and hands a CardResult to the
 * controller. The JS callback is confirmed with code 0 right away, whatever the outcome.
 */
package com.netease.epay.sdk.card.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OneKeyAddCardResult;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.CardResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

public class AddCardHandler extends FinanceHandler {

    private void finishAndDeliver(AddOrVerifyCardController controller, OneKeyAddCardResult result, boolean isSmsVerified, FragmentActivity activity) {
        // Listeners of the finish action are told before the hosting activity finishes. The result
        // is then wrapped: the BaseEvent always carries retCode, but carries errorDesc only on
        // failure.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_one_key_add_card_finish"));
        activity.finish();

        CardResult cardRes = new CardResult();
        cardRes.quickPayId = result.quickPayId;
        cardRes.smsVerified = isSmsVerified;
        String errCode = result.retCode;
        String errDesc = null;
        if (!(result.isSuccess())) {
            errDesc = result.errorDesc;
        }
        BaseEvent baseEvent = new BaseEvent(errCode, errDesc);
        baseEvent.obj = cardRes;
        controller.deal(baseEvent);
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonBody) {
        return parseResult(jsonBody);
    }

    @Override
    protected void handleRequest(final WebView webView, final Context context, BaseMsg msg, final JsCallback callback) {
        addCard(webView, context, (OneKeyAddCardResult) msg, callback);
    }

    protected OneKeyAddCardResult parseResult(JSONObject req) {
        return new OneKeyAddCardResult(req);
    }

    protected void addCard(WebView webView, Context context, OneKeyAddCardResult result, JsCallback callback) {
        FragmentActivity activity = null;
        // The activity is known only when the WebView's context is a FragmentActivity. Otherwise
        // only the callback confirmation below runs.
        if (webView != null && webView.getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) webView.getContext();
        }
        if (result != null && activity != null) {
            // The success broadcast depends only on a non-empty quickPayId, not on isSuccess.
            if (!TextUtils.isEmpty(result.quickPayId)) {
                Intent intent = new Intent();
                intent.setAction("com.netease.epay.sdk.add.card.suc");
                intent.putExtra("quickPayId", result.quickPayId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            String msg = null;
            if (!(result.isSuccess())) {
                msg = result.errorDesc;
            }
            // A toast appears only on failure, and only when the description is not empty.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(activity, msg);
            }
            // 添加卡成功 && 有快捷支付密码
            final FragmentActivity c = activity;
            final AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            // If no "card" controller is registered, nothing finishes the activity and no result
            // is delivered.
            if (controller != null) {
                // The password is set only when the add succeeded and the controller holds a short
                // pay password. The request adds that password and the card bus's encode factor to
                // the controller's base JSON. needVerify from the callback becomes smsVerified. In
                // the other branch it is false.
                if (result.isSuccess() && !TextUtils.isEmpty(controller.getShortPayPwd())) {
                    JSONObject jo = AddOrVerifyCardController.getRequestJsonBuilder().build();
                    LogicUtil.jsonPut(jo, "shortPayPwd", controller.getShortPayPwd());
                    LogicUtil.jsonPut(jo, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey("card")));

                    HttpClient.startRequest("set_short_pay_pwd.htm", jo, false, activity, new SetPwdNetCallBack(activity) {
                        @Override
                        protected void goNextStep(boolean needVerify) {
                            finishAndDeliver(controller, result, needVerify, c);
                        }
                    });
                } else {
                    finishAndDeliver(controller, result, false, activity);
                }
            }

        }

        // This runs at once, before any password request has finished, and always reports code 0.
        callback.confirm(createRep(0, null));
    }
}
