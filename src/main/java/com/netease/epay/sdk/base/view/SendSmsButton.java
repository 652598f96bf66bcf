/*
 * A button that triggers a code request and then locks itself for 60 seconds. sendSms starts the
 * countdown before calling the listener, so a listener whose send fails can call resetColdTime to
 * unlock at once. The timer's onFinish runs the same reset, which restores the original text.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.netease.epay.sdk.base.R;

/**
 * 获取验证码按钮：点击（或代码触发）后由监听方发送，按钮倒计时60秒不可再点；发送失败时resetColdTime恢复
 */
public class SendSmsButton extends Button implements View.OnClickListener {
    private static final int COLD_SECONDS = 60;

    public interface ISendSmsListener {
        void sendSms();
    }

    // 已按点击请求过验证码
    public boolean isClick;
    private ISendSmsListener listener;
    private CountDownTimer coldTimer;

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.epaysdk_get_sms_code);
        setOnClickListener(this);
    }

    public void setListener(ISendSmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        sendSms(true);
    }

    // isClick：这次发送是否算作用户点了获取
    public void sendSms(boolean isClick) {
        // OR-assigned, so once any send counted as a click, later code-driven sends with false
        // never clear it.
        this.isClick |= isClick;
        // Cancels any running timer first so two countdowns never fight over the text.
        resetColdTime();
        setEnabled(false);
        coldTimer = new CountDownTimer(COLD_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows 60, so the label counts from 60 down to 1.
                setText(getContext().getString(R.string.epaysdk_resend_after_xx, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                resetColdTime();
            }
        }.start();
        // The listener runs after the timer starts, so a resetColdTime called inside it cancels
        // that fresh timer.
        if (listener != null) {
            listener.sendSms();
        }
    }

    public void resetColdTime() {
        if (coldTimer != null) {
            coldTimer.cancel();
            coldTimer = null;
        }
        setEnabled(true);
        setText(R.string.epaysdk_get_sms_code);
    }

    // 校验失败后：已发的验证码仍有效时继续倒计时，否则可以马上重发
    public void resetColdTime(Boolean flagAuthCodeEffective) {
        // Both null and FALSE reset the button; only an explicit TRUE keeps the countdown running.
        if (!Boolean.TRUE.equals(flagAuthCodeEffective)) {
            resetColdTime();
        }
    }
}
