/*
 * Drives an email-plus-SMS login screen: it reads an email, asks the host callback to look up the
 * record bound to that email, sends or resends a code, and submits the email, the looked-up value
 * and the typed code for login. The two click handlers share sessionToken and boundMobile, which
 * are set only when requestSmsCode reports back, so a code must be requested before login can pass
 * its checks. All network work and error display go through UrsSmsLoginCallback, and results
 * return through the small single-method listener interfaces.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobile;
import com.netease.mpay.view.widget.EmailInputField;
import com.netease.mpay.view.widget.SmsCodeView;
import com.netease.mpay.widget.SafeClickListener;

public class UrsSmsLoginPresenter extends BaseLoginView<String, UrsSmsLoginPresenter.UrsSmsLoginCallback> {
    private EmailInputField emailBox;
    private SmsCodeView smsBox;
    private TextView smsMessageView;
    /**
     * Token handed back by the last successful lookup, passed unchanged to every resend.
     */
    private String sessionToken;
    /**
     * Null until the first lookup reports back; login refuses to proceed while it is null.
     */
    private EmailRelatedMobile boundMobile;

    private Button loginButton;

    public UrsSmsLoginPresenter(Activity activity, String inputHint, UrsSmsLoginCallback listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_urs_sms), inputHint, listener);
    }

    @Override
    void initViews() {
        // Tapping through from the email field moves focus to the code field; the null check is
        // needed because smsBox is only created further down in this method.
        emailBox = new EmailInputField(rootView.findViewById(R.id.netease_mpay__urs_email_box), new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (smsBox != null) {
                    smsBox.focus();
                }
            }
        }, new ConfigLoader(activity).load().escapeDictionary);
        // Prefills the email when the base view holds a value; otherwise the field keeps its empty
        // default.
        if (data != null) {
            emailBox.setText(data);
        }

        // One listener instance serves both the code field's own action and the login button, so
        // both run the same checks in the same order.
        SafeClickListener loginClickListener = new LoginClickListener().build();
        smsBox = new SmsCodeView(activity, rootView.findViewById(R.id.netease_mpay__sms_box), (new SendSmsClickListener()).build(), loginClickListener);

        smsMessageView = rootView.findViewById(R.id.netease_mpay__sms_msg);
        loginButton = rootView.findViewById(R.id.netease_mpay__login);
        loginButton.setOnClickListener(loginClickListener);
    }

    private class SendSmsClickListener extends SafeClickListener {

        @Override
        protected void onSafeClick(View v) {
            String email = emailBox.getText();
            if (TextUtils.isEmpty(email)) {
                listener.showEmptyAccount();
                return;
            }
            if (!ContactUtils.isEmail(email)) {
                listener.showInvalidEmail();
                return;
            }
            // A new lookup runs when the typed email differs from sessionToken or no bound record
            // is held yet; otherwise the earlier lookup is reused and only a resend happens.
            if (!email.equals(sessionToken) || boundMobile == null) {
                smsMessageView.setText(activity.getString(R.string.netease_mpay__urs_login_sms_msg_default));
                listener.requestSmsCode(email, new OnSmsFetchedListener() {
                    @Override
                    public void onSmsFetched(EmailRelatedMobile mobile, String token) {
                        sessionToken = token;
                        boundMobile = mobile;

                        // The message shows the bound phone from the fresh lookup, then a send is
                        // requested at once; the countdown starts only when onSmsSent fires, so a
                        // failed send leaves the button usable.
                        smsMessageView.setText(String.format(activity.getString(R.string.netease_mpay__urs_login_sms_msg_has_sent), ContactUtils.getLocalPhone(mobile.mobile)));

                        listener.resendSms(boundMobile, sessionToken, new OnSmsSentListener() {
                            @Override
                            public void onSmsSent() {
                                smsBox.startCountdown(activity);
                            }
                        });
                    }
                });
                return;
            }

            // Reuse path: same message and resend as after a lookup, but with the stored record
            // and token.
            smsMessageView.setText(String.format(activity.getString(R.string.netease_mpay__urs_login_sms_msg_has_sent), ContactUtils.getLocalPhone(boundMobile.mobile)));

            listener.resendSms(boundMobile, sessionToken, new OnSmsSentListener() {
                @Override
                public void onSmsSent() {
                    smsBox.startCountdown(activity);
                }
            });
        }
    }

    private class LoginClickListener extends SafeClickListener {

        @Override
        protected void onSafeClick(View v) {

            String email = emailBox.getText();
            if (TextUtils.isEmpty(email)) {
                listener.showEmptyAccount();
                return;
            }

            String sms = smsBox.getText();
            if (TextUtils.isEmpty(sms)) {
                listener.showError(activity.getString(R.string.netease_mpay__login_input_captcha));
                smsBox.focus();
                return;
            }

            // No lookup has succeeded yet, so any typed code cannot match; the input is cleared to
            // force a fresh request.
            if (boundMobile == null) {
                listener.showError(activity.getString(R.string.netease_mpay__urs_login_sms_refetch));
                smsBox.clearInput();
                smsBox.focus();
                return;
            }

            // A bound record without an email value is treated as having no bound phone, and login
            // stops here.
            if (TextUtils.isEmpty(boundMobile.email)) {
                listener.showError(activity.getString(R.string.netease_mpay__urs_login_no_bind_phone));
                return;
            }

            // The record's email value goes in as the mobile argument; onDone clears and refocuses
            // the code field so the user can retry.
            listener.loginWithSms(email , boundMobile.email, sms, new OnLoginDoneListener2() {
                @Override
                public void onDone() {
                    smsBox.clearInput();
                    smsBox.focus();
                }
            });
        }
    }

    public interface OnSmsFetchedListener {
        void onSmsFetched(EmailRelatedMobile emailRelatedMobile, String token);
    }
    public interface OnSmsSentListener {
        void onSmsSent();
    }
    public interface OnLoginDoneListener2 {
        void onDone();
    }

    public interface UrsSmsLoginCallback extends LoginErrorListener {
        void showEmptyAccount();
        void requestSmsCode(String email, OnSmsFetchedListener listener);
        void resendSms(EmailRelatedMobile boundMobile, String token, OnSmsSentListener listener);
        void loginWithSms(String email, String mobile, String sms, OnLoginDoneListener2 onLoginDoneListener);
        void showInvalidEmail();
    }

}
