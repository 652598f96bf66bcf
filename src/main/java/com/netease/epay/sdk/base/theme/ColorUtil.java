/*
 * Static helpers that derive colors and state lists from one theme color. All work on packed ARGB
 * ints and keep each channel within 0 to 255.
 */
package com.netease.epay.sdk.base.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 主题色的派生：半透明、加深/变浅、按下/禁用状态
 */
public class ColorUtil {
    /**
     * Shared state sets: DISABLED matches views that are not enabled, and the empty NORMAL set
     * matches anything, so it must stay last in any list.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] NORMAL = {};

    public static int halfAlpha(int color) {
        // Halves only alpha, e.g. 0xFF336699 becomes 0x7F336699 since 255 / 2 = 127.
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int rgbAdd(int color, int delta) {
        // Adds delta to R, G and B and clamps each, leaving alpha untouched; e.g. red 250 + 10
        // stays at 255 and green 5 - 10 becomes 0.
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + delta), clamp(Color.green(color) + delta), clamp(Color.blue(color) + delta));
    }

    public static int rgbSubtract(int color, int delta) {
        return rgbAdd(color, -delta);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /**
     * colors依次为按下、可用、禁用
     */
    public static ColorStateList getStateColor(int[] colors) {
        // Pressed takes colors[0], disabled colors[2] and everything else colors[1]; the order
        // matters because the first matching set wins, and colors[1] also becomes the default
        // color.
        return new ColorStateList(new int[][]{PRESSED, DISABLED, NORMAL}, new int[]{colors[0], colors[2], colors[1]});
    }

    public static Drawable getStateDrawable(ColorStateList colors) {
        StateListDrawable drawable = new StateListDrawable();
        // Each state's color is looked up with the default as fallback, and NORMAL is added last
        // so pressed and disabled are checked first.
        drawable.addState(PRESSED, new ColorDrawable(colors.getColorForState(PRESSED, colors.getDefaultColor())));
        drawable.addState(DISABLED, new ColorDrawable(colors.getColorForState(DISABLED, colors.getDefaultColor())));
        drawable.addState(NORMAL, new ColorDrawable(colors.getDefaultColor()));
        return drawable;
    }
}
