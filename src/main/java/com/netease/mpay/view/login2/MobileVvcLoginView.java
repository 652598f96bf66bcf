/*
 * Code-entry step of the mobile login: it reads a typed code, shows where it was sent and runs a
 * resend countdown. initViews builds the code editor, the optional switch and a SmsSentInfo bound
 * to the sent-info block. requestCode hands the listener a CountdownListener, and the host then
 * drives showCountdown or resetCountdown through it. clearInput and requestCode need initViews to
 * have run first, since the editor and the countdown are made there.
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

public class MobileVvcLoginView extends AbstractLoginPart {
    private CodeInputEditor vcodeEditor;
    private SmsSentInfo smsSentInfo;

    public MobileVvcLoginView(Activity context, LoginPartData data, LoginPartCallback listener) {
        super(context, context.findViewById(R.id.netease_mpay__mobile2_vvc_login), data, listener);
    }

    @Override
    void initViews() {
        // An empty submit reports the captcha prompt as an error, and a non-empty one goes to
        // onSmsCodeInput.
        vcodeEditor = new CodeInputEditor(rootView.findViewById(R.id.netease_mpay__sms_editor)) {
            @Override
            public void onEmpty() {
                listener.showError(activity.getString(R.string.netease_mpay__login_input_captcha));
            }

            @Override
            public void onSubmit(String sms) {
                listener.onSmsCodeInput(sms);
            }
        };
        vcodeEditor.setType("vcode");

        View smsSwitch = rootView.findViewById(R.id.netease_mpay__sms_login);
        // The switch shows only when data.smsOnly is true, and its click asks the listener for
        // verification with 1.
        if (!data.smsOnly) {
            smsSwitch.setVisibility(View.GONE);
        } else {
            smsSwitch.setVisibility(View.VISIBLE);
            smsSwitch.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onVerifyRequest(1);
                }
            }.build());
        }

        smsSentInfo = new SmsSentInfo(activity, rootView.findViewById(R.id.netease_mpay__sms_sent_info));
    }

    @Override
    public void clearInput() {
        vcodeEditor.clear();
    }

    private class SmsSentInfo {
        TextView infoText;
        View countdownLayout;
        TextView countdownText;
        TextView resendButton;
        CountdownTimer countdownTimer;

        /**
         * The rootView parameter here is the sent-info block and shadows the outer field, so
         * lookups stay inside that block. The text uses the outer activity and masks data.mobile.
         */
        SmsSentInfo(Activity activity, View rootView) {
            infoText = rootView.findViewById(R.id.netease_mpay__sms_send_info);
            infoText.setText(MobileVvcLoginView.this.activity.getString(R.string.netease_mpay__send_to,
                    ContactUtils.getLocalPhone(data.mobile)));

            countdownLayout = rootView.findViewById(R.id.netease_mpay__countdown);
            countdownText = rootView.findViewById(R.id.netease_mpay__countdown_text);

            resendButton = rootView.findViewById(R.id.netease_mpay__send_again);
            resendButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Resend only re-registers a countdown listener; unlike the SMS login view, it
                    // keeps the typed code.
                    requestCode();
                }
            }.build());

            countdownTimer = new CountdownTimer(activity,
                    countdownText,
                    60,
                    1,
                    new CountdownTimer.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            // Leaves the same state as resetCountdown: the timer is stopped, the
                            // countdown is hidden and resend is shown.
                            countdownTimer.cancel();
                            countdownLayout.setVisibility(View.GONE);
                            resendButton.setText(R.string.netease_mpay__send_again);
                            resendButton.setVisibility(View.VISIBLE);
                        }
                    });
        }

        /**
         * Resend is hidden while the timer runs, so it cannot be tapped mid-countdown.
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

    @Override
    public void requestCode() {
        // The listener gets a fresh CountdownListener on each call, and its startCountdown and
        // stopCountdown map to the sent-info countdown.
        listener.setCountdownListener(new SmsLoginView.CountdownListener() {
            @Override
            public void startCountdown() {
                smsSentInfo.showCountdown();
            }

            @Override
            public void stopCountdown() {
                smsSentInfo.resetCountdown();
            }
        });
    }
}
