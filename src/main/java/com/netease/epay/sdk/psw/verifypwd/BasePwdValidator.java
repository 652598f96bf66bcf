/*
 * Passes a typed password to the VerifyPwdController registered as "verifyPwd". It sends a
 * BaseEvent with code "000000", the fragment's activity, and the password in obj. The fragment
 * calls validate through PwdSubmitCallback. The shared callback field is for subclasses that
 * submit the password elsewhere. Its success path sends a "000000" event with no obj to the same
 * controller. Any unhandled failure gets the default handling and then clears the fragment's
 * input.
 */
package com.netease.epay.sdk.psw.verifypwd;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.VerifyPwdController;

/**
 * 不经服务端：把输入的密码（短密码已按因子编码，长密码为md5）交回VerifyPwdController。
 * 子类提交服务端校验，结果交给callback：通过时交回成功，失败时提示（密码错误带剩余次数）并清空输入
 */
public class BasePwdValidator implements VerifyPwdBaseFragment.PwdSubmitCallback {
    protected VerifyPwdBaseFragment fragment;

    /**
     * Relies on fragment, which the constructor sets, so it must not be used before construction
     * completes.
     */
    protected NetCallback<Object> callback = new NetCallback<Object>() {
        @Override
        public void success(FragmentActivity activity, Object data) {
            deal(new BaseEvent("000000", null, activity));
        }

        @Override
        public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
            // UI-change responses are handled like unhandled failures, so they also clear the
            // input.
            onUnhandledFail(activity, response);
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            super.onUnhandledFail(activity, response);
            fragment.clearInput();
        }
    };

    public BasePwdValidator(VerifyPwdBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void validate(String pwd) {
        BaseEvent event = new BaseEvent("000000", null, fragment.getActivity());
        event.obj = pwd;
        deal(event);
    }

    /**
     * If no controller is registered under "verifyPwd", the event is silently dropped.
     */
    private static void deal(BaseEvent event) {
        VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
        if (controller != null) {
            controller.deal(event);
        }
    }
}
