/*
 * Shows the password-entry fragment on a transparent layout. The intent extra "type" picks the
 * long-password fragment for 2 and the short-password one for any other value or when absent. All
 * intent extras become the fragment's arguments. getResetPwdCallback returns a ControllerCallback
 * that clears the input of every password fragment that still has a view.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.psw.R;

/**
 * 校验密码：透明页面上弹出短密码（type 1）或长密码（type 2）输入，参数见VerifyPwdController
 */
public class VerifyPwdActivity extends SdkActivity {
    // 校验方式：1 交回输入，2 短密码连同因子校验，3 安全验证接口
    int validateType;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        validateType = getIntent().getIntExtra("validateType", 3);
        // Only on first creation: after a restore the fragment manager already holds the fragment,
        // and adding one here would show two.
        if (savedInstanceState == null) {
            VerifyPwdBaseFragment fragment = getIntent().getIntExtra("type", 1) == 2
                    ? new LongPwdVerifyFragment() : new ShortPwdVerifyFragment();
            // Falls back to an empty Bundle so the fragment always receives non-null arguments.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            LogicUtil.showFragmentInActivity(fragment, this);
        }
    }

    // 忘记密码找回后清空输入，用新密码再输
    public ControllerCallback getResetPwdCallback() {
        return new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof VerifyPwdBaseFragment && fragment.getView() != null) {
                        ((VerifyPwdBaseFragment) fragment).clearInput();
                    }
                }
            }
        };
    }
}
