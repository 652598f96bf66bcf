/*
 * Decides whether an activity can show something now: it must exist, not be finishing, and hold
 * window focus.
 */
package com.netease.mpay.anti_addiction;

import android.app.Activity;

/**
 * Activity state checks for the anti-addiction module.
 */
public class ActivityUtils {

    /**
     * True while the activity is alive and its window has focus.
     */
    public static boolean isForeground(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }
}
