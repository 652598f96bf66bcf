/*
 * Login part for entering an SMS code. initViews sets up a code editor that sends empty input to
 * showError and submitted codes to onSmsCodeInput. It also sets up an optional alternate
 * verification entry and a "sent to" panel with a countdown. requestCode does not start the
 * countdown itself: it gives the callback a CountdownListener, and the callback later drives the
 * panel through startCountdown and stopCountdown.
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

public class SmsLoginPart extends AbstractLoginPart {


    /**
     * Both fields are created in initViews, so clearInput and the countdown listener need
     * initViews to have run first.
     */
    private CodeInputEditor smsEditor;
    private SmsSendInfo sentInfo;

    public SmsLoginPart(Activity activity, LoginPartData data, LoginPartCallback callback) {
        super(activity, activity.findViewById(R.id.netease_mpay__mobile2_sms_login), data, callback);
    }

    @Override
    void initViews() {
        // SMS or VVC ?
        smsEditor = new CodeInputEditor(rootView.findViewById(R.id.netease_mpay__sms_editor)) {
            @Override
            public void onEmpty() {
                listener.showError(activity.getString(R.string.netease_mpay__login_input_captcha));
            }

            @Override
            public void onSubmit(String code) {
                listener.onSmsCodeInput(code);
            }
        };
        smsEditor.setType("sms");
        View vvcLogin = rootView.findViewById(R.id.netease_mpay__vvc_login);
        // The alternate verification entry is hidden unless showVvc is set; when shown, a tap
        // sends onVerifyRequest with the value 2.
        if (!data.showVvc) {
            vvcLogin.setVisibility(View.GONE);
        } else {
            vvcLogin.setVisibility(View.VISIBLE);
            vvcLogin.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    listener.onVerifyRequest(2);
                }
            }.build());
        }
        // The panel writes its destination text from data.mobile, so data must be set before
        // initViews.
        sentInfo = new SmsSendInfo(activity, rootView.findViewById(R.id.netease_mpay__sms_sent_info));
    }

    @Override
    public void clearInput() {
        smsEditor.clear();
    }

    /**
     * Each call hands the callback a fresh listener; the send-again button calls this method
     * again, so the callback can tell a resend apart from the first request.
     */
    @Override
    public void requestCode() {
        listener.setCountdownListener(new SmsLoginView.CountdownListener() {
            @Override
            public void startCountdown() {
                sentInfo.startCountdown();
            }

            @Override
            public void stopCountdown() {
                sentInfo.resetCountdown();
            }
        });
    }

    /**
     * Inner, non-static class: it reads data and the outer activity, and its methods are called
     * only through the listener from requestCode.
     */
    private class SmsSendInfo {
        TextView sendInfoText;
        View countdownLayout;
        TextView countdownText;
        TextView sendAgainButton;

        CountdownTimer countdownTimer;

        SmsSendInfo(Activity activity, View sentInfoRoot) {
            sendInfoText = (TextView) sentInfoRoot.findViewById(R.id.netease_mpay__sms_send_info);
            // The mobile number is reformatted by ContactUtils.getLocalPhone before it is shown in
            // the "sent to" text.
            sendInfoText.setText(SmsLoginPart.this.activity.getString(R.string.netease_mpay__send_to, ContactUtils.getLocalPhone(data.mobile)));
            countdownLayout = sentInfoRoot.findViewById(R.id.netease_mpay__countdown);
            countdownText = (TextView) sentInfoRoot.findViewById(R.id.netease_mpay__countdown_text);
            sendAgainButton = (TextView) sentInfoRoot.findViewById(R.id.netease_mpay__send_again);
            sendAgainButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    requestCode();
                }
            }.build());
            // The finish handler does the same UI reset as resetCountdown: it cancels the timer,
            // hides the countdown and shows the send-again button.
            countdownTimer = new CountdownTimer(activity, countdownText, 60, 1, new CountdownTimer.OnFinishListener() {
                @Override
                public void onFinish() {
                    countdownTimer.cancel();
                    countdownLayout.setVisibility(View.GONE);
                    sendAgainButton.setText(R.string.netease_mpay__send_again);
                    sendAgainButton.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * The send-again button is hidden before the timer starts, so it cannot be tapped while a
         * countdown is running.
         */
        void startCountdown() {
            sendAgainButton.setVisibility(View.GONE);
            countdownTimer.start();
            countdownLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Used for stopCountdown; it puts the panel back in the state it ends up in when the timer
         * finishes.
         */
        void resetCountdown() {
            countdownTimer.cancel();
            countdownLayout.setVisibility(View.GONE);
            sendAgainButton.setText(R.string.netease_mpay__send_again);
            sendAgainButton.setVisibility(View.VISIBLE);
        }
    }
}
