/*
 * Full-screen dialog that collects a short payment password during a risk challenge. Once the grid
 * view reports a complete entry, the password is digested with the top controller bus, wrapped as
 * challengeInfo.payShortPassword and handed to submitChallengeInfo. The close button dismisses the
 * dialog and reports a user abort to the "risk" controller when one is registered. The forgot link
 * routes to the reset-password flow and clears the grid when that flow returns.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

public class RiskShortPwdFragment extends BaseRiskFragment implements View.OnClickListener, IFullScreenDialogFragment {

    private GridPasswordView passwordView;

    /**
     * Called on every edit, but only a completed entry is submitted, so partial input is ignored.
     */
    EpaySdkPasswordChangedListener passwordListener = new EpaySdkPasswordChangedListener() {
        @Override
        public void onPwdChanged(boolean finished, String pwd) {
            if (finished) {
                // 确认支付
                JSONObject passwordInfo = new JSONObject();
                JSONObject rawInfo = new JSONObject();
                // Only the digest of the password goes into the request, computed with the bus
                // currently on top of ControllerRouter; the final shape is {challengeInfo:
                // {payShortPassword: digest}}.
                LogicUtil.jsonPut(rawInfo, "payShortPassword", DigestUtil.encode(pwd, ControllerRouter.getTopBus()));
                LogicUtil.jsonPut(passwordInfo, "challengeInfo", rawInfo);

                submitChallengeInfo(passwordInfo);
            }
        }
    };

    public static RiskShortPwdFragment newInstance() {
        return new RiskShortPwdFragment();
    }

    @Override
    public boolean onBackPressed() {
        // The typed digits are cleared before the base class handles back, so none remain in the
        // view afterwards.
        passwordView.clearPassword();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvForgetPwd) {
            // The grid is cleared whatever result the reset flow reports, so the user has to type
            // the password again.
            ControllerRouter.route("resetPwd",
                    getActivity(),
                    ControllerJsonBuilder.getResetPwdJson(false, 1),
                    new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            passwordView.clearPassword();
                        }
                    });
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_short_pwd, null);

        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the abort event is sent only if the risk
                // controller is still registered, otherwise nothing is notified.
                dismissAllowingStateLoss();
                RiskController controller = (RiskController) ControllerRouter.getController("risk");
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT));
                }
            }
        });

        passwordView = view.findViewById(R.id.et_payshorty_pwd);
        passwordView.setOnPasswordChangedListener(passwordListener);
        // The soft keyboard is raised automatically only in portrait; in landscape the user has to
        // tap the grid.
        boolean isLandscape = UiUtil.isLandScape(getResources());
        if (!isLandscape) {
            passwordView.showKeyBoard();
        }

        TextView tvForget = view.findViewById(R.id.tvForgetPwd);
        tvForget.setOnClickListener(this);

        return new MockDialogFragmentLayout(getActivity(), view);
    }

}
