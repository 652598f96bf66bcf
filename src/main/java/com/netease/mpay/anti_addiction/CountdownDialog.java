/*
 * Builds and shows a non-cancelable dialog with a tagged message, an optional header containing a
 * clickable real-name span, and a remaining-time label in whole minutes. A Timer started in create
 * subtracts elapsed real time from remainingSeconds on its own thread and posts the refreshed
 * label to the UI thread. The timer is cancelled when the label reaches zero minutes or when the
 * confirm button is pressed. The confirm button dismisses the dialog and tells Callback2 whether
 * the header link was tapped before it.
 */
package com.netease.mpay.anti_addiction;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.SkinColorProviders;
import com.netease.mpay.skin.SkinInflater;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.SafeDialog;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.sound.SoundBox;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷SDK 倒计时弹窗
 */
public class CountdownDialog {
    /**
     * Receives the confirm press; the flag is true only if the header's real-name span was tapped
     * while a realnameListener was set.
     */
    interface Callback2 {
        void onConfirm(boolean realnameClicked);
    }

    private Activity activity;
    /**
     * Decremented by the timer thread and read on the UI thread by formatLeftTime.
     */
    private long remainingSeconds;
    private Callback2 callback;
    /**
     * Shared by the timer task's label update, formatLeftTime and the confirm button; whichever
     * cancels it also nulls it, and each checks for null first.
     */
    private Timer timer;

    private boolean showHeader;
    private String headerText;
    private String message;
    private boolean realnameClicked = false;
    private View.OnClickListener realnameListener;

    public CountdownDialog(Activity activity, String msg, long remainingSeconds, Callback2 callback, boolean showHeader, String headerText, View.OnClickListener realnameListener) {
        this.activity = activity;
        this.message = msg;
        this.remainingSeconds = remainingSeconds;
        this.callback = callback;
        this.showHeader = showHeader;
        this.headerText = headerText;
        this.realnameListener = realnameListener;
    }

    /**
     * Nothing is shown when create returns null for a destroyed activity, and the sound plays only
     * after the dialog is shown.
     */
    public static void show(Activity activity, String msg, long remainingSeconds, Callback2 callback, boolean showHeader, String headerText, View.OnClickListener realnameListener) {
        Dialog dialog = new CountdownDialog(activity, msg, remainingSeconds, callback, showHeader, headerText, realnameListener).create();
        if (dialog != null) {
            dialog.show();
            SoundBox.getInstance().playSound(2);
        }
    }


    private String formatLeftTime() {
        // Rounds up to whole minutes: 61 s gives (61+59)/60 = 2, 60 s gives 1, 1 s gives 1, and 0
        // s gives 0.
        long minutes = (remainingSeconds + 59) / 60;
        // Reaching zero minutes stops further ticks, and a negative result is clamped so the label
        // never shows a negative count.
        if (minutes <= 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            minutes = 0;
        }
        return activity.getString(R.string.netease_mpay__anti_addiction_countdown_float_left_time, minutes);
    }

    public Dialog create() {
        // A null return lets show skip the dialog and the sound when UiUtils reports the activity
        // destroyed.
        if (UiUtils.isActivityDestroyed(activity)) {
            return null;
        }
        Dialog dialog = new SafeDialog(activity, R.style.NeteaseMpay_AntiAddiction_Window_Large);
        // The skin factory is installed before setContentView so it applies to the views that call
        // inflates.
        SkinInflater.installFactory(dialog.getLayoutInflater(), new SkinInflater());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.netease_mpay__anti_addiction_unadult_aas_tip_dialog);
        // Back presses cannot close it, so the confirm handler is where the timer is stopped and
        // the callback is reported.
        dialog.setCancelable(false);

        // 实名信息校验标题
        if (showHeader) {
            final TextView header = (TextView) dialog.findViewById(R.id.netease_mpay__invalid_realname_rule_header);
            header.setVisibility(View.VISIBLE);
            String headerText = this.headerText;
            // A null or empty header text falls back to the default verification-failed string.
            if (TextUtils.isEmpty(headerText)) {
                headerText = activity.getString(R.string.netease_mpay__anti_addiction_realname_info_verify_fail_header);
            }
            NtSdkTagParser.TagViewBinder binder = new NtSdkTagParser.TagViewBinder(header, new NtSdkTagParser.OnSpanClickListener() {
                @Override
                public void onUrsRealnameClicked(String realname) {
                    // The flag is set only when a listener exists to handle the tap; the other
                    // span kinds are ignored in this dialog.
                    if (realnameListener != null) {
                        realnameClicked = true;
                        realnameListener.onClick(header);
                    }
                }

                @Override
                public void onRealnameClicked() {
                }

                @Override
                public void onFFRulesClicked(String ffRules) {
                }
            });
            NtSdkTagParser.bind(NtSdkTagParser.parse(headerText), SkinColorProviders.getFontH22Provider(activity), binder);
        }


        // 内容
        final TextView msgView = (TextView) dialog.findViewById(R.id.netease_mpay__alert_message);
        NtSdkTagParser.render(NtSdkTagParser.parse(this.message), SkinColorProviders.getFontH22Provider(activity), msgView);
        // Lets a message longer than the view scroll within it.
        msgView.setMovementMethod(new ScrollingMovementMethod());

        // 显示剩余时间
        final TextView leftTime = (TextView) dialog.findViewById(R.id.netease_mpay__left_time);
        leftTime.setText(formatLeftTime());

        this.timer = new Timer();
        // The first tick comes when the seconds past the last full minute run out. With 130 s
        // left, the label starts at 3, the first tick comes after 10 s and shows 120 s as 2, and
        // later ticks follow every minute. A whole number of minutes gives a delay of 0.
        this.timer.schedule(new TimerTask() {
            // Set when the task is created, so the first run subtracts the initial delay.
            long lastTick = SystemClock.elapsedRealtime();

            @Override
            public void run() {
                // While the activity is destroyed, the tick changes nothing; lastTick is kept too,
                // so a later tick counts the skipped time as well.
                if (UiUtils.isActivityDestroyed(activity)) {
                    return;
                }
                // Subtracts whole seconds since the last tick, normally 60 with a one-minute
                // period.
                remainingSeconds -= (SystemClock.elapsedRealtime() - lastTick) / 1000;
                lastTick = SystemClock.elapsedRealtime();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leftTime.setText(formatLeftTime());
                    }
                });
            }
        }, remainingSeconds % 60 * 1000, 60 * 1000);

        // 确定按钮
        Button ok = (Button) dialog.findViewById(R.id.netease_mpay__i_know);
        ok.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Dismisses the dialog, stops the countdown, then reports realnameClicked as it
                // stands at that moment.
                dialog.dismiss();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (callback != null) {
                    callback.onConfirm(realnameClicked);
                }
            }
        });
        return dialog;
    }
}
