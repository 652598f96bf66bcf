/*
 * Base for the risk challenge pages. A finished challenge goes to the "risk" RiskController as a
 * "000000" event whose obj is the given challenge info. Pressing back dismisses this page and,
 * only when no other risk page remains, ends the challenge with USER_ABORT.
 */
package com.netease.epay.sdk.risk.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

/**
 * 风控挑战的页面基类
 */
public class BaseRiskFragment extends SdkFragment {

    // 挑战信息交给风控Controller，结束风控
    protected void submitChallengeInfo(JSONObject challengeInfo) {
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        // Dismissed before the controller is looked at, so the page closes even when no controller
        // is registered.
        dismissAllowingStateLoss();
        if (controller != null) {
            BaseEvent event = new BaseEvent("000000", null, getActivity());
            event.obj = challengeInfo;
            controller.deal(event);
        }
    }

    @Override
    public boolean backKeyAction() {
        return onBackPressed();
    }

    /**
     * 返回键：关闭本页；没有其它风控页时按用户取消结束风控
     */
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity == null) {
            return true;
        }
        // Runs the pending dismissal now, so the fragment list below reflects it before it is
        // searched.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != this && fragment instanceof BaseRiskFragment) {
                // Another risk page remains, so the challenge is not aborted.
                return true;
            }
        }
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, activity));
        }
        return true;
    }
}
