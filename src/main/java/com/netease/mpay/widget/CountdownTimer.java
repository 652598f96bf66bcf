/*
 * Wraps android.os.CountDownTimer. start disables the view and starts the ticks, and each tick
 * writes the seconds left, rounded up, with an "s" suffix. A natural finish or cancel enables the
 * view again, and only a natural finish calls the listener.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts seconds down into a text view (e.g. the wait before another SMS code may be asked for);
 * the view is disabled while it counts and the listener is told when it reaches zero.
 */
public class CountdownTimer {
    public interface OnFinishListener {
        void onFinish();
    }

    private final TextView view;
    private final CountDownTimer timer;

    public CountdownTimer(Activity activity, final TextView view, int seconds, int stepSeconds, final OnFinishListener listener) {
        this.view = view;
        // Multiplying by 1000L makes the product a long, so large second counts do not overflow an
        // int.
        this.timer = new CountDownTimer(seconds * 1000L, stepSeconds * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up means 4001 ms left shows 5s, and any time above zero shows at least
                // 1s.
                view.setText(String.valueOf((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void start() {
        view.setEnabled(false);
        timer.start();
    }

    public void cancel() {
        // Cancelling does not call the listener, and the text keeps the value of the last tick.
        timer.cancel();
        view.setEnabled(true);
    }
}
