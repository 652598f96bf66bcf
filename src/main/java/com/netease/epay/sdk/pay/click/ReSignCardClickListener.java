/*
 * Re-signs a card through the card controller when clicked. On success it stores the returned
 * quick-pay id on the pay controller and restarts the paying screen. The click also logs a
 * tracking event with the card's bank id, quick-pay id and description.
 */
package com.netease.epay.sdk.pay.click;

import android.app.Activity;
import android.view.View;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReSignCardClickListener implements View.OnClickListener {

    private Card card;

    ReSignCardClickListener(Card card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = LogicUtil.getActivityFromView(v);
        ControllerCallback callback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // A failed result does nothing, so the user stays on the current screen.
                if (controllerResult.isSuccess) {
                    String quickPayId = null;
                    Object obj = controllerResult.obj;
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        // optString gives an empty string when the key is absent, and a non-JSON
                        // result leaves the id null; either value overwrites the pay controller's
                        // previous id.
                        quickPayId = jsonObject.optString("quickPayId");
                    }
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        payController.quickPayId = quickPayId;
                    }
                    // This activity is finished before the paying activity is started from it, so
                    // it does not stay in the back stack under the new screen.
                    activity.finish();
                    PayingActivity.start(activity);
                }
            }
        };
        ControllerRouter.route("card", activity, ControllerJsonBuilder.getReSignCardJson(card), callback);

        // Tracking runs right after routing, before the re-sign result returns, so it records the
        // attempt rather than its outcome.
        Map<String, String> params = new HashMap<>();
        params.put("bankid", card != null ? card.bankId : "");
        params.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
        params.put("resultdesc", card != null ? card.getDesp() : "");
        DATrackUtil.trackEvent("cardResolveClick", "pay", "payMethod", params);
    }
}
