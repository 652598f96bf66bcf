/*
 * Drives an SMS code field. The input and delete views are passed to CardNumberInput, and the
 * get-code button is tied to a CountdownTimer. startCountdown locks the button while the timer
 * runs, and the timer's finish callback calls resetCountdown to unlock it.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.skin.SkinManager;
import com.netease.mpay.widget.CountdownTimer;

public class SmsCodeView extends CardNumberInput {

    private Resources resources;

    private TextView smsButton;

    private CountdownTimer countdown;

    public SmsCodeView(Activity activity, View view, View.OnClickListener smsClickListener, View.OnClickListener deleteClickListener) {
        super((EditText) view.findViewById(R.id.netease_mpay__login_sms), view.findViewById(R.id.netease_mpay__delete), deleteClickListener);
        resources = view.getResources();

        smsButton = (TextView) view.findViewById(R.id.netease_mpay__login_get_sms);
        smsButton.setClickable(true);
        // The button is made clickable even when no click listener is given.
        if (null != smsClickListener) {
            smsButton.setOnClickListener(smsClickListener);
        }

        countdown = new CountdownTimer(activity, smsButton, 60, 1, new CountdownTimer.OnFinishListener() {
            @Override
            public void onFinish() {
                resetCountdown(activity);
            }
        });
    }

    /**
     * Starts the timer, then makes the button unclickable and gives it the font_h14 colour until
     * resetCountdown runs.
     */
    public void startCountdown(Context context) {
        countdown.start();
        smsButton.setClickable(false);
        SkinManager.getInstance(context).setTextColor(smsButton, R.color.netease_mpay__font_h14);
    }

    /**
     * Cancels the timer, makes the button clickable again, restores the selector colour and sets
     * the send-again text. It runs both from the timer's finish callback and from direct calls.
     */
    public void resetCountdown(Context context) {
        countdown.cancel();
        smsButton.setClickable(true);
        SkinManager.getInstance(context).setTextColor(smsButton, R.color.netease_mpay__selector_font_h5);
        smsButton.setText(resources.getString(R.string.netease_mpay__send_again));
    }
}
