/*
 * Converts dp to whole pixels using the display density; for example, 10dp at density 2.75 gives
 * 28.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;

public class DensityUtil {

    // dp换算为像素，四舍五入
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
