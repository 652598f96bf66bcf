/*
 * Keeps one lazily made TextView that is added to the activity's content frame the first time show
 * runs. After that, show, updateTime and hide only change its text and visibility. The margins
 * come from the anti-addiction config each time layout params are built, so updateLayout can apply
 * a changed config to the existing view.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.anti_addiction.AasConfig;
import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.mpay.anti_addiction.ViewUtils;
import com.netease.mpay.widget.UiUtils;

/**
 * The float over the game that shows the play time left (in whole minutes, rounded up) to a
 * player without real name; a tap on it opens the real-name prompt. It sits at the top left,
 * moved by the config's float margins. Call on the UI thread.
 */
public class TimeFloatView {

    public interface TimeFloatListener {
        void onRealnameClicked();
    }

    private final Activity activity;
    private TimeFloatListener listener;
    /**
     * Null until the first successful show; the other methods do nothing while it is null.
     */
    private TextView view;

    public TimeFloatView(Activity activity) {
        this.activity = activity;
    }

    public void setListener(TimeFloatListener listener) {
        this.listener = listener;
    }

    public void show(long remainingSeconds) {
        // A destroyed activity gets no float, and no view is created.
        if (UiUtils.isActivityDestroyed(activity)) {
            return;
        }
        // The view is built and added only once; later shows reuse it, so repeated calls never
        // stack copies.
        if (view == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            view = new TextView(activity);
            int padding = ViewUtils.Dimension.dpToPx(activity, 6.0F);
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundColor(0xCC000000);
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRealnameClicked();
                    }
                }
            });
            // Gravity is only applied to FrameLayout children, so this relies on the content view
            // being a frame layout, as the cast to FrameLayout.LayoutParams assumes.
            content.addView(view, buildLayoutParams());
        }
        view.setVisibility(View.VISIBLE);
        updateTime(remainingSeconds);
    }

    public void updateTime(long remainingSeconds) {
        if (view != null) {
            // Rounds up to whole minutes and clamps negative values to 0. For example, 61 s gives
            // (61+59)/60 = 2, 60 s gives 1, and 0 or less gives 0.
            long minutes = (Math.max(remainingSeconds, 0) + 59) / 60;
            view.setText(activity.getString(R.string.netease_mpay__anti_addiction_countdown_float_left_time, minutes));
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the config's float margins again; may be called off the UI thread.
     */
    public void updateLayout() {
        // A local copy keeps the posted task on the same view even if the field changes meanwhile.
        // post runs it on the UI thread, which is why this method may be called from other
        // threads.
        final TextView current = view;
        if (current == null) {
            return;
        }
        current.post(new Runnable() {
            @Override
            public void run() {
                current.setLayoutParams(buildLayoutParams());
            }
        });
    }

    private FrameLayout.LayoutParams buildLayoutParams() {
        // Reads the config on each call, so the margins reflect whatever the manager holds at that
        // moment.
        AasConfig config = AntiAddictionManager2.getInstance().getConfig();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.setMargins(config.floatLeft, config.floatTop, config.floatRight, config.floatBottom);
        return params;
    }
}
