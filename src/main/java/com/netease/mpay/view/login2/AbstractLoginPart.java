/*
 * Base class for a login part that is built on BaseLoginView with a LoginPartData and a
 * LoginPartCallback. Subclasses implement clearInput and requestCode, and send errors,
 * verification requests, typed SMS codes and a countdown hook back through the callback.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;

public abstract class AbstractLoginPart extends BaseLoginView<AbstractLoginPart.LoginPartData, AbstractLoginPart.LoginPartCallback> {


    public AbstractLoginPart(Activity activity, View rootView, LoginPartData data, LoginPartCallback callback) {
        super(activity, rootView, data, callback);
    }

    public abstract void clearInput();

    public abstract void requestCode();

    public interface LoginPartCallback extends LoginErrorListener {

        void onVerifyRequest(int result);

        void setCountdownListener(SmsLoginView.CountdownListener listener);

        void onSmsCodeInput(String smsCode);
    }

    /**
     * The fields are package-private so subclasses can read them directly; SmsLoginPart reads
     * showVvc and mobile.
     */
    public static class LoginPartData {

        boolean showVvc;
        String mobile;
        boolean smsOnly;

        public LoginPartData(String mobile, boolean showVvc, boolean smsOnly) {
            this.mobile = mobile;
            this.showVvc = showVvc;
            this.smsOnly = smsOnly;
        }
    }
}
