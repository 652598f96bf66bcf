/*
 * Converts dp to pixels by screen density, rounded: 10 dp at density 2.75 is 27.5, which becomes
 * 28 px.
 */
package com.netease.mpay.anti_addiction;

import android.content.Context;

/**
 * View helpers for the anti-addiction module.
 */
public class ViewUtils {

    public static class Dimension {
        public static int dpToPx(Context context, float dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
