/*
 * Collects a short password twice: the first full entry is stored in firstInput and the field
 * cleared, and the second must match it. A match is encoded with the top bus factor, then either
 * handed back on the event (isNeedPsw) or submitted to be saved. The "setPwd" controller, looked
 * up on each use, receives the outcome, and back or close reports a user abort. A mismatch or a
 * failed save calls restart, which drops the first entry so both must be typed again.
 */
package com.netease.epay.sdk.psw.setpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.SetPwdController;

/**
 * 设置短支付密码：输入两次，一致后按因子编码，交回（isNeedPsw）或提交保存，参数见SetPwdController
 */
public class SetPwdActivity extends SdkActivity {
    // 第一次输入的摘要，第二次输入与它比对
    private final PwdDigest firstInput = new PwdDigest();
    /**
     * The grid view reports every change; only a complete entry goes on to onPwdEntered.
     */
    private GridPasswordView pwdView;
    private TextView tipsText;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        View root = getLayoutInflater().inflate(R.layout.epaysdk_frag_wallet_check_shorty, null);
        setContentView(new MockDialogFragmentLayout(this, root));
        FragmentTitleBar titleBar = root.findViewById(R.id.ftb);
        titleBar.setTitle(getString(R.string.epaysdk_set_short_pwd));
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // The forget-password link is hidden on this screen.
        root.findViewById(R.id.tvForgetPwd).setVisibility(View.GONE);
        tipsText = root.findViewById(R.id.tv);
        pwdView = root.findViewById(R.id.et_payshorty_pwd);
        pwdView.setOnPasswordChangedListener(new EpaySdkPasswordChangedListener() {
            @Override
            public void onPwdChanged(boolean isComplete, String pwd) {
                if (isComplete) {
                    onPwdEntered(pwd);
                }
            }
        });
        // Sets the initial tip and empty state for the first entry.
        restart();
    }

    private void restart() {
        // Clearing the first entry is what sends the next full entry back to the "first" branch.
        firstInput.clear();
        pwdView.clearPassword();
        tipsText.setText(R.string.epaysdk_set_short_pwd_tip);
    }

    private void onPwdEntered(String pwd) {
        // Example: "123456" is stored and the tip asks again; entering "654321" next shows the
        // differ toast and starts over, while "123456" goes on to encoding.
        if (firstInput.isPasswordEmpty()) {
            firstInput.setPassword(pwd);
            pwdView.clearPassword();
            tipsText.setText(R.string.epaysdk_set_short_pwd_again);
            return;
        }
        if (!firstInput.matches(pwd)) {
            ToastUtil.show(this, R.string.epaysdk_set_short_pwd_differ);
            restart();
            return;
        }
        final SetPwdController controller = (SetPwdController) ControllerRouter.getController("setPwd");
        // Encoded with the top bus, the same bus whose factor ShortPayPwdTicket sends with the
        // password.
        String encoded = DigestUtil.encode(pwd, ControllerRouter.getTopBus());
        if (controller == null) {
            // Without a controller the page only closes and nothing is reported.
            finish();
        } else if (controller.isNeedPsw) {
            BaseEvent event = new BaseEvent("000000", null, this);
            // The encoded string becomes the event obj, which exitWithPsw places in the result's
            // otherParams.psw.
            event.obj = encoded;
            controller.deal(event);
        } else {
            new SetPwdRequestBase() {
                @Override
                protected void onSetPwdSuccess() {
                    controller.deal(new BaseEvent("000000", null, SetPwdActivity.this));
                }

                @Override
                protected void onSetPwdFail(String retcode, String retdesc) {
                    // A failed save clears both entries; the failure code and message aren't used
                    // here.
                    restart();
                }
            }.submitPassword(this, encoded);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key behaves the same as the title bar's close button.
        back(null);
    }

    @Override
    public void back(View view) {
        SetPwdController controller = (SetPwdController) ControllerRouter.getController("setPwd");
        if (controller != null) {
            // A user abort goes through the controller, so the caller receives a result; with no
            // controller the page just closes.
            controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this));
        } else {
            finish();
        }
    }
}
