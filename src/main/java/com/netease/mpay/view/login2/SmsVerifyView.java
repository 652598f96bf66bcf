/*
 * Verifies a phone number with an SMS code and can offer a skip. initViews shows the masked number
 * when one is present and builds a SmsCodeView. Both its send action and the view's first display
 * call sendVerifyCode, and the typed code, assist and skip clicks are routed to the listener.
 * sendVerifyCode only hands the listener a CountdownListener, and the host calls startCountdown to
 * start the editor's countdown.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.view.widget.SmsCodeView;
import com.netease.mpay.widget.SafeClickListener;

public class SmsVerifyView extends BaseLoginView<SmsVerifyView.VerifyInitData, SmsVerifyView.VerifyListener> {
    private SmsCodeView verifyEditor;

    public SmsVerifyView(Activity activity, VerifyInitData data, VerifyListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__mobile_verify), data, listener);
    }

    @Override
    void initViews() {
        TextView title = rootView.findViewById(R.id.netease_mpay__title);
        if (!TextUtils.isEmpty(data.phone)) {
            title.setText(activity.getString(R.string.netease_mpay__verify_sms_title, ContactUtils.getLocalPhone(data.phone)));
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        // Shared by the editor's submit action and the verify button, so both send the current
        // text to onSmsSubmit without local checks.
        SafeClickListener verifyClickListener = new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onSmsSubmit(verifyEditor.getText());
            }
        }.build();
        // The first listener handles the editor's send action by registering a new countdown
        // listener, and the second submits the code.
        verifyEditor = new SmsCodeView(activity, rootView.findViewById(R.id.netease_mpay__sms_editor),
                new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        sendVerifyCode();
                    }
                }.build(),
                verifyClickListener);
        verifyEditor.setHint(activity.getString(R.string.netease_mpay__urs_login_sms_hint));
        rootView.findViewById(R.id.netease_mpay__verify).setOnClickListener(verifyClickListener);

        View assist = rootView.findViewById(R.id.netease_mpay__assist);
        View divider = rootView.findViewById(R.id.netease_mpay__divider);
        View skip = rootView.findViewById(R.id.netease_mpay__skip);

        assist.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onAssistClick();
            }
        });

        // With hideSkip set, the skip link and its divider are hidden and get no handler.
        if (data.hideSkip) {
            divider.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onSkipClick();
                }
            }.build());
        }
        // Runs after verifyEditor exists, since the registered startCountdown calls into it. The
        // first showing of the view thus registers with the host without any tap.
        sendVerifyCode();
    }

    private void sendVerifyCode() {
        listener.setCountdownListener(new SmsLoginView.CountdownListener() {
            @Override
            public void startCountdown() {
                verifyEditor.startCountdown(activity);
            }

            @Override
            public void stopCountdown() {
            }
        });
    }


    public static class VerifyInitData {
        String phone;
        boolean hideSkip;

        public VerifyInitData(String phone, boolean hideSkip) {
            this.phone = phone;
            this.hideSkip = hideSkip;
        }
    }

    public interface VerifyListener extends LoginErrorListener {
        void onAssistClick();

        void onSkipClick();

        void onSmsSubmit(String sms);

        void setCountdownListener(SmsLoginView.CountdownListener loginDialog);
    }
}
