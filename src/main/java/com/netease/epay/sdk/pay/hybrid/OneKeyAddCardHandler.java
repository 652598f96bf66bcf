/*
 * Finishes a one-key add-card flow that the web page reports back. On success with a quickPayId,
 * it broadcasts the new card locally and stores the id on the pay controller. If that controller
 * holds a short pay password, it first sends the password to set_short_pay_pwd.htm and confirms
 * afterwards; otherwise it confirms at once. Every path that confirms also calls finishAddCard.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OneKeyAddCardResult;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

public class OneKeyAddCardHandler extends FinanceHandler<OneKeyAddCardResult> {
    @Override
    protected OneKeyAddCardResult buildMsgFromJson(JSONObject msg) {
        return new OneKeyAddCardResult(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, OneKeyAddCardResult msg, JsCallback callback) {
        // The activity comes from the WebView, not from the context parameter. When it is null,
        // the broadcasts, the toast and the screen change are all skipped.
        FragmentActivity activity = null;
        if (view != null && (view.getContext() instanceof FragmentActivity)) {
            activity = (FragmentActivity) (view.getContext());
        }

        if (msg != null && msg.isSuccess() && !TextUtils.isEmpty(msg.quickPayId)) {
            if (activity != null) {
                Intent intent = new Intent("com.netease.epay.sdk.add.card.suc");
                intent.putExtra("quickPayId", msg.quickPayId);

                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            PayController controller = (PayController) ControllerRouter.getController("pay");
            if (controller != null) {
                controller.quickPayId = msg.quickPayId;
                if (!TextUtils.isEmpty(controller.getShortPayPwd())) {
                    JSONObject json = new JsonBuilder().addBizType().build();
                    LogicUtil.jsonPut(json, "shortPayPwd", controller.getShortPayPwd());
                    LogicUtil.jsonPut(json, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey("card")));
                    // activity is reassigned above, so the anonymous callback needs this
                    // effectively final copy.
                    FragmentActivity finalActivity = activity;

                    HttpClient.startRequest("set_short_pay_pwd.htm", json, false, activity,
                            new SetPwdNetCallBack(activity) {
                                @Override
                                protected void goNextStep(boolean shouldFinishSetPwd) {
                                    callback.confirm(OneKeyAddCardHandler.this.createRep(0, null));
                                    finishAddCard(finalActivity);
                                }
                            });
                    // This return leaves the confirm and finishAddCard to goNextStep, so the page
                    // is answered only after the password request completes.
                    return;
                }

            }
        } else {
            // A failure shows the page's error text when present, then still confirms 0 and
            // finishes below.
            if (activity != null && msg != null && !TextUtils.isEmpty(msg.errorDesc)) {
                ToastUtil.show(activity, msg.errorDesc);
            }
        }

        callback.confirm(createRep(0, null));
        finishAddCard(activity);
    }

    /**
     * Broadcasts the finish action first, then opens PayingActivity and closes this activity. A
     * null activity does nothing.
     */
    private void finishAddCard(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_one_key_add_card_finish"));
        PayingActivity.start(activity);
        activity.finish();
    }

}
