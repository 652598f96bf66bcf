/*
 * Handles a click on a balance entry that needs an upgrade by showing a two-button dialog with the
 * balance message. Cancel rebuilds the pay chooser and logs a cancel event. Confirm launches the
 * improve-balance deep link, or the download page when the wallet app is absent. After that,
 * inside the wallet app it ends the SDK business with a failure callback; elsewhere it rebuilds
 * the chooser. The opening click and each button log a tracking event with the balance message.
 */
package com.netease.epay.sdk.pay.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;

import java.util.HashMap;
import java.util.Map;

class UpgradeBalanceClickListener implements View.OnClickListener {

    private BalanceInfo balanceInfo;


    UpgradeBalanceClickListener(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = LogicUtil.getActivityFromView(v);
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
                if (activity instanceof FragmentActivity) {
                    restorePayFragment(((FragmentActivity) activity));
                }

                Map<String, String> params = new HashMap<>();
                params.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("cancelGo", "pay", "payMethod", params);
            }

            @Override
            public void rightClick() {
                // The deep link is chosen when this is the wallet app itself or that app is
                // installed; only when both checks fail does the URI fall back to the configured
                // download address.
                Uri resolveUri = AppUtils.isEpayApp(activity) || AppUtils.isPackageInstalled("com.netease.epay", activity)
                        ? Uri.parse("epay163://epay.163.com/improveBalance")
                        : Uri.parse(BaseData.epayAppDownloadURL);
                boolean isEpayApp = AppUtils.isEpayApp(activity);
                // Inside the wallet app the custom epay163 action is used instead of the plain
                // VIEW action for the same URI.
                Intent i = isEpayApp ? new Intent("android.intent.action.epay163") : new Intent("android.intent.action.VIEW");
                i.setData(resolveUri);
                AppUtils.startUnSafeIntentActivity(activity, i);
                // Inside the wallet app the SDK flow ends with failure code -100, so the chooser
                // is not restored; elsewhere the chooser is rebuilt so the flow can go on.
                if (isEpayApp) {
                    ExitUtil.failCallback("-100", "\u7528\u6237\u624b\u52a8\u9000\u51fa\u8be5\u4e1a\u52a1");
                } else {
                    if (activity instanceof FragmentActivity) {
                        restorePayFragment(((FragmentActivity) activity));
                    }
                }

                Map<String, String> params = new HashMap<>();
                params.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("confirmGo", "pay", "payMethod", params);
            }
        });

        FragmentActivity fragmentActivity = ((FragmentActivity) activity);
        // The dialog is shown through LogicUtil, and the chooser is later recreated by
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
