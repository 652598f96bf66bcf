/*
 * Turns a failed network response into a two-button dialog when the response code calls for
 * re-signing the bank card. The constructor copies the code and description, and
 * showChangeCardDialog builds the button callback around them and shows the dialog. The left
 * button records a change-payment-method click. The right button routes to the card controller to
 * re-sign the current card and, on success, restarts PayingActivity with the new quickPayId.
 */
package com.netease.epay.sdk.pay.support;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ErrorDialogHelper {

    /**
     * Both stay null when the response is null, so the code check fails and no dialog is shown.
     */
    String retCode;
    String retDesc;

    TwoButtonMessageFragment.ITwoBtnFragCallback dialogCallback;

    public ErrorDialogHelper(NewBaseResponse resp) {
        if (resp != null) {
            retCode = resp.retcode;
            retDesc = resp.retdesc;
        }
    }

    /**
     * Returns false for a null activity, for any other code, and when the activity is a
     * CardPayActivity. A true result means the dialog has been shown.
     */
    public boolean showChangeCardDialog(final FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        // 需重新签约银行卡的错误码
        if ("016011".equals(retCode)) {
            if (activity instanceof CardPayActivity) {
                return false;
            }

            dialogCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getLeft() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_go_re_add_card);
                }

                @Override
                public String getMsg() {
                    return retDesc;
                }

                @Override
                public void leftClick() {
                    if (activity instanceof PayingActivity) {
                        PayChooserFragment.requestMarketPosition(activity);
                    }

                    IPayChooser payChooser = PayData.nowPayChooser;
                    Card card = null;
                    if (payChooser instanceof Card) {
                        card = (Card) payChooser;
                    }
                    Map<String, String> data = new HashMap<>();
                    data.put("bankid", card != null ? card.bankId : "");
                    data.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
                    data.put("resultdesc", retDesc);

                    DATrackUtil.trackEvent("transferPaytypeClick", "pay", "payInfo", data);

                }

                @Override
                public void rightClick() {
                    IPayChooser payChooser = PayData.nowPayChooser;
                    Card card = null;
                    if (payChooser instanceof Card) {
                        card = (Card) payChooser;
                    }

                    // The card to re-sign is the current pay chooser, or null when it is not a
                    // Card. The tracking event below is sent right after routing starts, not after
                    // the result arrives.
                    ControllerRouter.route("card", activity, ControllerJsonBuilder.getReSignCardJson(card), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            if (result.isSuccess) {
                                // quickId stays null when the result object is not a JSONObject,
                                // and optString gives an empty string when the key is missing.
                                // Either value is stored on the controller before the screen is
                                // finished and PayingActivity started.
                                String quickId = null;
                                if (result.obj instanceof JSONObject) {
                                    quickId = ((JSONObject) result.obj).optString("quickPayId");
                                }
                                PayController controller = (PayController) ControllerRouter.getController("pay");
                                if (controller != null) {
                                    controller.quickPayId = quickId;
                                }
                                activity.finish();
                                PayingActivity.start(activity);
                            } else {
                                dealFailure();
                            }
                        }
                    });
                    Map<String, String> data = new HashMap<>();
                    data.put("bankid", card != null ? card.bankId : "");
                    data.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
                    data.put("resultdesc", retDesc);

                    DATrackUtil.trackEvent("addCardClick", "pay", "payInfo", data);

                }

                // On a failed re-sign, the original error goes to the pay controller, or out
                // through ExitUtil when no pay controller exists.
                private void dealFailure() {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(retCode, retDesc, activity));
                    } else {
                        ExitUtil.failCallback(retCode, retDesc);
                    }
                }
            };
            if (dialogCallback != null) {
                TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(dialogCallback);
                LogicUtil.showFragmentInActivity(fragment, activity);
                return true;
            }
        }
        return false;
    }

}
