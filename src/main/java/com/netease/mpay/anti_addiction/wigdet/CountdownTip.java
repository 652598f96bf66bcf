/*
 * Draws a countdown panel straight into the activity's content view and drives it with a
 * main-thread Handler. showCountdown clears any old tip, builds the message and time views, and
 * posts the first tick. Each tick takes a second off remainingSeconds and reposts itself until the
 * count reaches zero. dismiss stops the ticks and detaches the view. setRemainingTime must come
 * before showCountdown, because a count of zero or less shows nothing.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.anti_addiction.ViewUtils;
import com.netease.mpay.widget.UiUtils;

import java.util.Locale;

/**
 * The tip over the game in the last minutes of play: the server's tip text and the time left as
 * mm:ss, counting down each second. A tap on the tip (outside its links) or the end of the time
 * removes it. Call on the UI thread.
 */
public class CountdownTip {

    public interface CountdownListener {
        void onRealnameClicked2();

        void onUrsRealnameClicked2();
    }

    private final Activity activity;
    /**
     * Bound to the main looper, so ticks run on the UI thread whichever thread builds the tip.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainingSeconds;
    private CountdownListener listener;
    private View tipView;
    private TextView timeView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before it is shown. Starting from 3, the text goes 00:02, then
            // 00:01, and the third tick dismisses instead of showing 00:00.
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                dismiss();
                return;
            }
            timeView.setText(formatTime(remainingSeconds));
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownTip(Activity activity) {
        this.activity = activity;
    }

    public void setRemainingTime(long seconds) {
        this.remainingSeconds = seconds;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    static String formatTime(long seconds) {
        // Minutes are not capped at 59: 125 s gives 02:05 and 3725 s gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Shows the tip centred at the top, moved by x and y pixels; a tip already shown is replaced.
     */
    public void showCountdown(String message, int x, int y) {
        // Dismissing first removes any earlier tip and its pending tick, so two ticks never run
        // against one count.
        dismiss();
        if (UiUtils.isActivityDestroyed(activity) || remainingSeconds <= 0) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int padding = ViewUtils.Dimension.dpToPx(activity, 10.0F);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xCC000000);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        // Tags in the message become clickable spans. The realname links go to the listener, which
        // may be null, and the rules link does nothing.
        NtSdkTagParser.bind(NtSdkTagParser.parse(message), SkinColorProviders.getFontH22Provider(activity),
                new NtSdkTagParser.TagViewBinder(messageView, new NtSdkTagParser.OnSpanClickListener() {
                    @Override
                    public void onUrsRealnameClicked(String realname) {
                        if (listener != null) {
                            listener.onUrsRealnameClicked2();
                        }
                    }

                    @Override
                    public void onRealnameClicked() {
                        if (listener != null) {
                            listener.onRealnameClicked2();
                        }
                    }

                    @Override
                    public void onFFRulesClicked(String ffRules) {
                    }
                }));
        layout.addView(messageView);

        timeView = new TextView(activity);
        timeView.setTextColor(Color.WHITE);
        timeView.setText(formatTime(remainingSeconds));
        layout.addView(timeView);

        // A tap on the panel outside a link removes the tip at once, whatever time is left.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With top and horizontal-centre gravity, the margins shift the tip from its centred spot:
        // x moves it sideways and y moves it down.
        params.leftMargin = x;
        params.topMargin = y;
        content.addView(layout, params);
        tipView = layout;
        // The first tick is a second away, so the starting value stays on screen for one full
        // second.
        handler.postDelayed(tick, 1000);
    }

    public void dismiss() {
        // Also runs when nothing is shown, which showCountdown relies on. A view whose parent is
        // no longer a ViewGroup is simply forgotten.
        handler.removeCallbacks(tick);
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }
}
