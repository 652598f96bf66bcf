/*
 * Converts dp to pixels and rounds half up. For example, 10 dp at density 2.75 gives 28.
 */
package com.netease.plus.util;

import com.netease.plus.App;

/**
 * dp 与像素的换算
 */
public class DimenUtils {
    public static int dpToPx(float dp) {
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
