/*
 * SMS code login step: it reads the code typed for a phone number, shows where it was sent, runs a
 * resend countdown and can offer a switch to password login. initViews creates the editor, the
 * optional password-login link, the assist link and the countdown block. requestSmsCode hands the
 * listener a CountdownListener, through which the host starts or resets that countdown.
 * CountdownListener is also used by the other code steps to get the same start and stop signals.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.view.widget.CodeInputEditor;
import com.netease.mpay.widget.CountdownTimer;
import com.netease.mpay.widget.SafeClickListener;

public class SmsLoginView extends BaseLoginView<SmsLoginView.SmsInitData, SmsLoginView.SmsLoginListener> {
    private SmsSendCountdown countdown;
    private CodeInputEditor smsEditor;

    public SmsLoginView(Activity activity, SmsInitData data, SmsLoginListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__mobile_sms_login),
                data, listener);
    }

    @Override
    void initViews() {
        // An empty submit shows the captcha prompt as an error, and a non-empty code goes to
        // onSmsSubmit.
        smsEditor = new CodeInputEditor(rootView.findViewById(R.id.netease_mpay__sms_editor)) {
            @Override
            public void onEmpty() {
                listener.showError(activity.getString(R.string.netease_mpay__login_input_captcha));
            }

            @Override
            public void onSubmit(String sms) {
                listener.onSmsSubmit(sms);
            }
        };
        smsEditor.setType("sms");

        View passLogin = rootView.findViewById(R.id.netease_mpay__pass_login);
        View splitter = rootView.findViewById(R.id.netease_mpay__selector_divider);

        // When hidePassLogin is set, the link and its divider both hide and no click handler is
        // attached.
        if (data.hidePassLogin) {
            splitter.setVisibility(View.GONE);
            passLogin.setVisibility(View.GONE);
        } else {
            splitter.setVisibility(View.VISIBLE);
            passLogin.setVisibility(View.VISIBLE);
            passLogin.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onPassLoginClick();
                }
            }.build());
        }

        View changePassword = rootView.findViewById(R.id.netease_mpay__assist);
        changePassword.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onAssistClick();
            }
        }.build());

        // Built on the sent-info block; until this runs, the callbacks from requestSmsCode have no
        // countdown to drive.
        countdown = new SmsSendCountdown(activity, rootView.findViewById(R.id.netease_mpay__sms_sent_info));
    }

    public interface SmsLoginListener extends LoginErrorListener {
        void onAssistClick();

        void onPassLoginClick();

        void onSmsSubmit(String sms);

        void setCountdownListener(CountdownListener listener);
    }

    public static class SmsInitData {
        String phone;
        boolean hidePassLogin;

        public SmsInitData(String phone, boolean hidePassLogin) {
            this.phone = phone;
            this.hidePassLogin = hidePassLogin;
        }
    }

    private class SmsSendCountdown {
        TextView infoText;
        View countdownLayout;
        TextView countdownText;
        TextView resendButton;
        CountdownTimer countdownTimer;

        /**
         * The rootView parameter is the sent-info block and shadows the outer field. The message
         * uses the outer activity and masks data.phone.
         */
        SmsSendCountdown(Activity activity, View rootView) {
            infoText = rootView.findViewById(R.id.netease_mpay__sms_send_info);
            infoText.setText(SmsLoginView.this.activity.getString(R.string.netease_mpay__send_to,
                    ContactUtils.getLocalPhone(data.phone)));

            countdownLayout = rootView.findViewById(R.id.netease_mpay__countdown);
            countdownText = rootView.findViewById(R.id.netease_mpay__countdown_text);

            resendButton = rootView.findViewById(R.id.netease_mpay__send_again);
            resendButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Resend first clears any typed code, then registers a new countdown listener
                    // with the host.
                    if (null != smsEditor) {
                        smsEditor.clear();
                    }
                    requestSmsCode();
                }
            }.build());

            countdownTimer = new CountdownTimer(activity,
                    countdownText,
                    60,
                    1,
                    new CountdownTimer.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            countdownTimer.cancel();
                            countdownLayout.setVisibility(View.GONE);
                            resendButton.setText(R.string.netease_mpay__send_again);
                            resendButton.setVisibility(View.VISIBLE);
                        }
                    });
        }

        /**
         * Resend is hidden before the timer starts, so it cannot be tapped while the countdown
         * runs.
         */
        void showCountdown() {
            resendButton.setVisibility(View.GONE);
            countdownTimer.start();
            countdownLayout.setVisibility(View.VISIBLE);
        }

        void resetCountdown() {
            countdownTimer.cancel();
            countdownLayout.setVisibility(View.GONE);
            resendButton.setText(R.string.netease_mpay__send_again);
            resendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view implements this to show or reset its own countdown, and the host decides when to
     * call each method.
     */
    public interface CountdownListener {
        void startCountdown();

        void stopCountdown();
    }

    /**
     * Needs the view to have been shown once, since smsEditor is created in initViews.
     */
    public void clearSmsInput() {
        smsEditor.clear();
    }

    /**
     * Sends nothing itself; it gives the listener a fresh CountdownListener bound to this view's
     * countdown, and the host calls it.
     */
    public void requestSmsCode() {
        listener.setCountdownListener(new CountdownListener() {
            @Override
            public void startCountdown() {
                countdown.showCountdown();
            }

            @Override
            public void stopCountdown() {
                countdown.resetCountdown();
            }
        });
    }
}
