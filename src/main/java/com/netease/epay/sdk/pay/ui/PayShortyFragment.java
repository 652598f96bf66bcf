/*
 * Shows a grid password pad for confirming a payment and passes the finished password to an
 * EncodedPwdCallback built with this fragment. When the last digit is entered, a "pay" tracking
 * event records which discount kind is selected, and only then is the password handed on. Each
 * keystroke and deletion also appends a timestamp to shared PayData lists. The "forgot password"
 * link routes to the reset-password controller and reopens PayingActivity when the reset succeeds.
 * onCreateView must run before clearPwdInput or onConfigurationChanged, because pwdView is only
 * assigned there.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.password.EncodedPwdCallback;

import java.util.HashMap;
import java.util.Map;

public class PayShortyFragment extends BasePayFragment implements IFullScreenDialogFragment {
    private GridPasswordView pwdView;
    private PwdCallback pwdCallback;

    public static PayShortyFragment newInstance() {
        return new PayShortyFragment();
    }

    @Override
    public void clearPwdInput(Boolean b) {
        pwdView.clearPassword();
    }

    /**
     * Acts only when the password is complete. If no callback is set, it shows an error toast and
     * the password goes nowhere.
     */
    EpaySdkPasswordChangedListener pwdListener = new EpaySdkPasswordChangedListener() {

        @Override
        public void onPwdChanged(boolean isComplete, String pwdEnterd) {
            if (isComplete) {
                if (pwdCallback != null) {

                    // report which kind of discount is selected for this payment
                    String preferType = null;
                    if (PayConstants.getSelectedRedPaperId() != null) {
                        preferType = "hongbao";
                    } else if (PayConstants.getSelectedVoucherId() != null) {
                        preferType = "voucher";
                    } else if (PayConstants.getSelectedPromotionId() != null) {
                        preferType = "promotion";
                    }

                    Map<String, String> enterConfirmMap = new HashMap<>();
                    enterConfirmMap.put("preferentialType", preferType);
                    trackEvent("pay", enterConfirmMap);

                    pwdCallback.onPwdEntered(pwdEnterd);
                } else {
                    ToastUtil.show(getActivity(), "出错了");
                }
            }
        }

        @Override
        public void riskInput(boolean isDelete) {
            // After the base handling, the current time in milliseconds is added as a string to
            // the delete list when isDelete is true, and to the input list otherwise.
            super.riskInput(isDelete);
            (isDelete ? PayData.pwdDelTimeStamps : PayData.pwdInputTimeStamps).add(String.valueOf(System.currentTimeMillis()));
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvForgetPwd) {
            trackEvent("findPasswordButtonClicked", null);
            ControllerRouter.route("resetPwd", getActivity(),
                    ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            // Only a successful reset reopens the paying screen. Any other result
                            // leaves the user where they are.
                            if (result.isSuccess)
                                PayingActivity.start(getActivity());
                        }
                    });
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the password view adjust its layout for the new orientation. It relies on pwdView
        // having been set in onCreateView.
        pwdView.screenOrientationChange();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_payshorty, null);

        moduleType = 1;

        initView(root);

        pwdView = (GridPasswordView) root.findViewById(R.id.et_payshorty_pwd);
        pwdView.setOnPasswordChangedListener(pwdListener);
        pwdView.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, "pay");
        // The keyboard is raised automatically only in portrait.
        if (!UiUtil.isLandScape(getResources())) {
            pwdView.showKeyBoard();
        }
        root.findViewById(R.id.tvForgetPwd).setOnClickListener(this);

        pwdCallback = new EncodedPwdCallback(this);
        // The inflated layout is wrapped so the fragment's root view is a
        // MockDialogFragmentLayout.
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    /**
     * Receives the complete password once all digits are entered.
     */
    public interface PwdCallback {
        void onPwdEntered(String pwd);
    }
}
