/*
 * Handles a click on a balance entry that needs a certificate installed by showing a two-button
 * dialog built from the balance message. Cancel rebuilds the pay chooser and logs a cancel event.
 * Confirm has two outcomes: outside the wallet app it opens that app at the current order or, if
 * the app is missing, its download page, then rebuilds the chooser; inside the wallet app it
 * routes to the rsa controller and opens the paying screen on success. The opening click and each
 * button also log a tracking event that carries the balance message.
 */
package com.netease.epay.sdk.pay.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;

import java.util.HashMap;
import java.util.Map;

class InstallCertificateClickListener implements View.OnClickListener {

    private BalanceInfo balanceInfo;

    InstallCertificateClickListener(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void onClick(View v) {
        // Without an activity there is nowhere to show the dialog, so the click is ignored and
        // nothing is tracked.
        final Activity activity = LogicUtil.getActivityFromView(v);
        if (activity == null) {
            return;
        }

        Fragment fragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return balanceInfo.msg;
            }

            @Override
            public String getRight() {
                return activity.getString(R.string.epaysdk_forward_resolve);
            }

            @Override
            public void leftClick() {
                // The chooser can only be rebuilt through a support fragment manager, so other
                // activity types skip the restore but still log the event.
                if (activity instanceof FragmentActivity) {
                    restorePayFragment(((FragmentActivity) activity));
                }

                Map<String, String> params = new HashMap<>();
                params.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("cancelGo", "pay", "payMethod", params);
            }

            @Override
            public void rightClick() {
                // Outside the wallet app the problem is handed to that app: it is opened at the
                // order detail of the current pay order when installed, or its download page is
                // viewed otherwise.
                if (!AppUtils.isEpayApp(activity)) {
                    if (AppUtils.isPackageInstalled("com.netease.epay", activity)) {
                        // The order id is read from the bus registered under the pay controller
                        // key, so this branch relies on a pay flow being active.
                        AppUtils.openOuterApp(activity, "epay163://epay.163.com/commonOrderDetail?orderId=" + ControllerRouter.getBusByCtrlKey("pay").orderId);
                        if (activity instanceof FragmentActivity) {
                            restorePayFragment(((FragmentActivity) activity));
                        }
                    } else {
                        // When no download URL is configured nothing is opened, but the chooser is
                        // still restored.
                        if (!TextUtils.isEmpty(BaseData.epayAppDownloadURL)) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(BaseData.epayAppDownloadURL));
                            activity.startActivity(intent);
                        }
                        if (activity instanceof FragmentActivity) {
                            restorePayFragment(((FragmentActivity) activity));
                        }
                    }
                } else {
                    // Inside the wallet app the rsa controller handles the certificate. A null or
                    // failed result runs the same steps as cancel, including its cancel event, and
                    // success opens the paying screen.
                    ControllerRouter.route("rsa", activity, null, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult controllerResult) {
                            if (controllerResult == null || !controllerResult.isSuccess) {
                                leftClick();
                                return;
                            }

                            PayingActivity.start(activity);
                        }
                    });
                }
                // The confirm event is logged right away, before any rsa result arrives.
                Map<String, String> params = new HashMap<>();
                params.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("confirmGo", "pay", "payMethod", params);
            }
        });

        FragmentActivity fragmentActivity = ((FragmentActivity) activity);
        // The dialog is shown before the click event is tracked; the chooser is later recreated by
        // restorePayFragment rather than reused.
        LogicUtil.showFragmentInActivity(fragment, fragmentActivity);

        Map<String, String> params = new HashMap<>();
        params.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
        DATrackUtil.trackEvent("balanceResolveClick", "pay", "payMethod", params);
    }

    // Shows the pay chooser again with the arguments of the one already added, if any.
    private void restorePayFragment(FragmentActivity activity) {
        // A fresh chooser is built and only the found fragment's arguments Bundle is copied. When
        // no fragment carries the simple-name tag, the new chooser starts with null arguments.
        String simpleName = PayChooserFragment.class.getSimpleName();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment preFrg = manager.findFragmentByTag(simpleName);
        Bundle preBundle = preFrg != null ? preFrg.getArguments() : null;
        PayChooserFragment fragment = new PayChooserFragment();
        fragment.setArguments(preBundle);
        LogicUtil.showFragmentInActivity(fragment, activity);
    }

}
