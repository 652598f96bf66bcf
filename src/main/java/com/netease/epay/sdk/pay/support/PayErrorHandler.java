/*
 * Turns two groups of payment failure codes into a two-button dialog and routes the user from
 * there. showErrorDialog picks a callback by retcode: 017109 offers changing the pay method or
 * raising the limit through the face route. 017110 and 017111 offer ending the payment or changing
 * the pay method. Paths that restart PayingActivity from another activity first call
 * restoreBizType, and the raise-limit path hands the stored bizOrderId to the pay controller.
 */
package com.netease.epay.sdk.pay.support;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment.ITwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class PayErrorHandler {

    /**
     * Used only after the raise-limit flow; when it is null or empty, the pay controller's
     * bizOrderId is left as it was.
     */
    private String bizOrderId;

    public PayErrorHandler() {
    }

    public PayErrorHandler(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    /**
     * Only biz type 802 is switched back to BIZ_Epay; any other type is left unchanged.
     */
    private void restoreBizType() {
        if (CoreData.biz.type() == 802) {
            CoreData.biz = BizType.BIZ_Epay;
        }
    }

    public boolean showErrorDialog(final NewBaseResponse response, final FragmentActivity activity) {
        // False tells the caller that no dialog was shown and that it must handle the error
        // itself; this also covers any retcode other than the three handled below.
        if (response==null||activity==null) {
            return false;
        }
        ITwoBtnFragCallback callback = null;
        if ("017109".equals(response.retcode)) { // 超限
            callback = new ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public String getLeft() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public void leftClick() {
                    // Inside PayingActivity the chooser is asked for its market position in place;
                    // from any other activity, that activity is finished and PayingActivity is
                    // started again.
                    if (activity instanceof PayingActivity) {
                        PayChooserFragment.requestMarketPosition(activity);
                    } else {
                        restoreBizType();
                        activity.finish();
                        PayingActivity.start(activity);
                    }
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_up_limit);
                }

                @Override
                public void rightClick() {
                    ControllerRouter.route("face", activity,
                            ControllerJsonBuilder.getFaceJson("promote_limit", null),
                            new ControllerCallback() {
                                @Override
                                public void dealResult(ControllerResult result) {
                                    // Runs for every face result, success or not, so payment
                                    // always restarts in PayingActivity after the limit flow.
                                    PayController payController = (PayController) ControllerRouter.getController("pay");
                                    if (payController != null && !TextUtils.isEmpty(bizOrderId)) {
                                        payController.bizOrderId = bizOrderId;
                                    }
                                    restoreBizType();
                                    activity.finish();
                                    PayingActivity.start(activity);
                                }
                            });
                }
            };
        } else if ("017110".equals(response.retcode) || "017111".equals(response.retcode)) {
            callback = new ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    // The activity is finished first; then the code and description go to the pay
                    // controller, or to ExitUtil.failCallback when no pay controller is
                    // registered.
                    activity.finish();
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        payController.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                    } else {
                        ExitUtil.failCallback(response.retcode, response.retdesc);
                    }
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public void rightClick() {
                    if (activity instanceof PayingActivity) {
                        PayChooserFragment.requestMarketPosition(activity);
                    } else {
                        restoreBizType();
                        activity.finish();
                        PayingActivity.start(activity);
                    }
                }
            };
        }
        if (callback != null) {
            LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(callback), activity);
            return true;
        }
        return false;
    }
}
