/*
 * Presents a grid password view that, once every cell is filled, encodes the password and submits
 * it through the validator chosen by VerifyPwdBaseFragment, all wrapped in a
 * MockDialogFragmentLayout. Entering the screen, finishing input and tapping the forget link each
 * send a tracking event tagged with the current biz type. The change listener is attached in
 * onCreateView after the base class has picked the validator. The keyboard opens by itself only in
 * portrait.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;

import java.util.HashMap;
import java.util.Map;

public class ShortPwdVerifyFragment extends VerifyPwdBaseFragment implements View.OnClickListener, IFullScreenDialogFragment {
    GridPasswordView pwdView;
    TextView tipsText;

    EpaySdkPasswordChangedListener pwdChangedListener = new EpaySdkPasswordChangedListener() {
        @Override
        public void onPwdChanged(boolean isfinished, String psw) {
            // The listener is called on each change, but only a completed grid triggers
            // submission, so partial input is never sent.
            if (isfinished) {
                trackEvent("inputFinished");
                // Unlike the long form's MD5 hash, this encoding passes
                // ControllerRouter.getTopBus() as its second argument along with the typed
                // password.
                String encryptPwd = DigestUtil.encode(psw, ControllerRouter.getTopBus());
                submitPassword(encryptPwd);
            }
        }
    };

    private void trackEvent(String eventName) {
        Map<String, String> properties = new HashMap<>();
        // Every event carries the bizType read from CoreData.biz, so that must be set before the
        // fragment is created, since onCreate already tracks.
        properties.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(eventName, "validateShortPassword", "validateShortPassword", properties);
    }

    @Override
    int getLayoutId() {
        return R.layout.epaysdk_frag_wallet_check_shorty;
    }

    @Override
    public void clearInput() {
        pwdView.clearPassword();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvForgetPwd) {
            trackEvent("findPasswordButtonClicked");
            // Same reset route as the long form. The host activity must be a VerifyPwdActivity for
            // the cast and the callback.
            ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), ((VerifyPwdActivity) getActivity()).getResetPwdCallback());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("enter");
    }


    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);

        pwdView = (GridPasswordView) mainView.findViewById(R.id.et_payshorty_pwd);
        tipsText = (TextView) mainView.findViewById(R.id.tv);
        pwdView.setOnPasswordChangedListener(pwdChangedListener);
        // In landscape the keyboard is not opened here.
        if (!UiUtil.isLandScape(getResources()))
            pwdView.showKeyBoard();

        // getArguments() must be non-null. The layout's text is kept when tips is absent or empty.
        if (getArguments().containsKey("tips")) {
            String tips = getArguments().getString("tips");
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setText(tips);
            }
        }

        TextView forgetLink = (TextView) mainView.findViewById(R.id.tvForgetPwd);
        forgetLink.setOnClickListener(this);

        // The inflated view is wrapped before being returned, as the narrowed return type of this
        // override requires.
        MockDialogFragmentLayout container2 = new MockDialogFragmentLayout(getActivity(), mainView);
        return container2;
    }
}
