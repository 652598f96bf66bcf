/*
 * Debounces clicks across all subclasses through one static timestamp guarded by the class lock. A
 * dropped click does not move the window, so taps at 1000, 1300 and 1500 ms run the first and
 * third.
 */
package com.netease.mpay.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within 500 ms of the last one handled by any
 * SafeClickListener, so a double tap does not start a step twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starts 500 ms in the past so that a first click, even at uptime 0, passes.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    protected abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        synchronized (SafeClickListener.class) {
            if (now - lastClickTime < MIN_INTERVAL_MS) {
                return;
            }
            lastClickTime = now;
        }
        onSafeClick(v);
    }

    public SafeClickListener build() {
        return this;
    }
}
