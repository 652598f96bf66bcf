/*
 * A login page that switches between two sub-views held by a page factory: an SMS code view at
 * position 0 and a password view at position 1. bindContent picks the first view from the
 * autoLogin flag. The public methods let the owner switch views or clear the SMS input later. Each
 * sub-view's events are forwarded to the PwdLoginCallback in listener, and the username and hasPwd
 * params are used to build both views.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.view.login2.BaseLoginView;
import com.netease.mpay.view.login2.BaseViewFactory;
import com.netease.mpay.view.login2.PassLoginView;
import com.netease.mpay.view.login2.SmsLoginView;
import com.netease.mpay.widget.LoginCallbackHost;

public class MobilePwdLoginPage extends BaseLoginPage<MobilePwdLoginPage.PwdLoginParams, MobilePwdLoginPage.PwdLoginCallback> {
    /**
     * Created together with the page, so the inner factory can read this instance's activity, data
     * and listener; all view switching goes through it.
     */
    private PwdPageFactory pwdPageFactory = new PwdPageFactory();

    public MobilePwdLoginPage(Activity activity, PwdLoginParams params, PwdLoginCallback callback, LoginCallbackHost.LoginCallback loginCallback) {
        super(activity, params, callback, R.layout.netease_mpay__mobile_login, loginCallback);
    }

    @Override
    void bindContent() {
        setCancelable(true);
        // autoLogin true shows the SMS view and asks it for a code at once; false shows only the
        // password view and requests nothing.
        if (data.autoLogin) {
            pwdPageFactory.showPage(POS_SMS_VIEW);
            pwdPageFactory.enablePwdInput();
        } else {
            pwdPageFactory.showPage(POS_PASS_VIEW);
        }
    }

    /**
     * Shows position 0, which createPage fills with an SmsLoginView.
     */
    public void showPwdPage(){
        pwdPageFactory.showPage(POS_SMS_VIEW);
    }

    /**
     * Changes no visibility; it only clears the SMS view's input if that view exists.
     */
    public void hidePwdPage(){
        pwdPageFactory.disablePwdInput();
    }

    /**
     * Shows position 1, which createPage fills with a PassLoginView.
     */
    public void showVcodePage(){
        pwdPageFactory.showPage(POS_PASS_VIEW);
    }

    /**
     * Read by bindContent and createPage; the fields are package-private and are not changed after
     * construction.
     */
    public static class PwdLoginParams {
        boolean autoLogin;
        boolean hasPwd;
        String username;

        public PwdLoginParams(boolean autoLogin, boolean hasPwd, String username) {
            this.autoLogin = autoLogin;
            this.hasPwd = hasPwd;
            this.username = username;
        }
    }

    public interface PwdLoginCallback extends LoginPageCallback {
        void onForgetPwd();

        void onPwdLoginSuccess(SmsLoginView.CountdownListener listener);

        void onPwdError(String errorMsg);

        void onSwitchVcode();

        void onPwdCancel();

        void onPwdNotice(String noticeMsg);

    }

    /**
     * These positions are the keys passed to showPage and getPage and mapped to tags in
     * getPageTag.
     */
    private static final int POS_SMS_VIEW = 0;
    private static final int POS_PASS_VIEW = 1;

    private class PwdPageFactory extends BaseViewFactory {

        private void enablePwdInput(){
            // The null and type checks mean nothing happens when position 0 holds no SmsLoginView.
            BaseLoginView view = getPage(POS_SMS_VIEW);

            if (view != null && view instanceof SmsLoginView) {
                ((SmsLoginView) view).requestSmsCode();
            }
        }

        private void disablePwdInput() {
            BaseLoginView view = getPage(POS_SMS_VIEW);

            if (view != null && view instanceof SmsLoginView) {
                ((SmsLoginView) view).clearSmsInput();
            }
        }

        @Override
        protected String getPageTag(int status) {
            switch (status){
                case POS_SMS_VIEW:
                    return "mobile_sms_login";
                case POS_PASS_VIEW:
                    return "mobile_pwd_login";
                default:
                    return null;
            }
        }

        @Override
        public BaseLoginView createPage(int position) {
            switch (position) {
                case POS_PASS_VIEW:
                    return new PassLoginView(activity, data.username, new PassLoginView.PassLoginListener(){

                        @Override
                        public void onSmsLogin() {
                            listener.onSwitchVcode();
                        }

                        @Override
                        public void onPasswordEntered(String errorMsg) {
                            listener.onPwdNotice(errorMsg);
                        }

                        @Override
                        public void onForgotPassword() {
                            listener.onPwdCancel();
                        }

                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }
                    });
                case POS_SMS_VIEW:
                default:
                    // The second SmsInitData argument is the negated hasPwd, so hasPwd true passes
                    // false and hasPwd false passes true.
                    return new SmsLoginView(activity, new SmsLoginView.SmsInitData(data.username, !data.hasPwd), new SmsLoginView.SmsLoginListener() {
                        @Override
                        public void onPassLoginClick() {
                            listener.onForgetPwd();
                        }

                        @Override
                        public void setCountdownListener(SmsLoginView.CountdownListener listener) {
                            // Qualified with MobilePwdLoginPage.this because the parameter named
                            // listener hides the page's listener field; without it the call would
                            // resolve against the CountdownListener.
                            MobilePwdLoginPage.this.listener.onPwdLoginSuccess(listener);
                        }

                        @Override
                        public void onSmsSubmit(String smsCode) {
                            listener.onPwdError(smsCode);
                        }

                        @Override
                        public void onAssistClick() {
                            listener.onPwdCancel();
                        }

                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }
                    });
            }
        }
    }
}
