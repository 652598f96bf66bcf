/*
 * Each SystemBarInset records a view's original left and right padding or margin the first time it
 * is applied, then sets that base plus the inset, so repeated passes never add up. applyInsets
 * installs a decor-view listener that takes the larger of the system-window and cutout-safe insets
 * on each side, applies them to every entry, and asks for an immediate pass. applyPortrait instead
 * has the content view fit the system windows.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Keeps views clear of the system bars and the display cutout: the left and right insets of the
 * window are added to each view's padding or margin on the sides it asks for.
 */
public class SystemBarHelper {
    /**
     * These are bit flags, and SIDE_LEFT | SIDE_RIGHT, which is 3, asks for both sides.
     */
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_RIGHT = 2;

    /**
     * A view, whether it moves by margin (true) or by padding (false), and the sides as a bit mask
     * of SIDE_LEFT and SIDE_RIGHT.
     */
    public static class SystemBarInset {
        final View view;
        final boolean useMargin;
        final int sides;
        /**
         * -1 marks a base that has not been captured yet. The first apply records the view's
         * current values here.
         */
        int baseLeft = -1;
        int baseRight = -1;

        public SystemBarInset(View view, boolean useMargin, int sides) {
            this.view = view;
            this.useMargin = useMargin;
            this.sides = sides;
        }

        void apply(int left, int right) {
            if (view == null) {
                return;
            }
            // Example: with sides SIDE_LEFT and insets of 80 and 40, addLeft is 80 and addRight is
            // 0.
            int addLeft = (sides & SIDE_LEFT) != 0 ? left : 0;
            int addRight = (sides & SIDE_RIGHT) != 0 ? right : 0;
            if (useMargin) {
                // In margin mode, a view whose layout params have no margins is left untouched.
                if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    return;
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The base is captured only once, which keeps passes from stacking: with a base
                // margin of 16 and an inset of 80, every pass sets 96, not 176.
                if (baseLeft < 0) {
                    baseLeft = lp.leftMargin;
                    baseRight = lp.rightMargin;
                }
                lp.leftMargin = baseLeft + addLeft;
                lp.rightMargin = baseRight + addRight;
                // Setting the params again makes the view request a new layout, so the new margins
                // take effect.
                view.setLayoutParams(lp);
            } else {
                if (baseLeft < 0) {
                    baseLeft = view.getPaddingLeft();
                    baseRight = view.getPaddingRight();
                }
                // The top and bottom padding keep their current values.
                view.setPadding(baseLeft + addLeft, view.getPaddingTop(), baseRight + addRight, view.getPaddingBottom());
            }
        }
    }

    private SystemBarHelper() {
    }

    public static SystemBarHelper with(Context context) {
        return new SystemBarHelper();
    }

    /** Landscape: moves the views in from the sides where bars or a cutout take room. */
    public void applyInsets(Context context, Window window, final SystemBarInset[] insets) {
        if (window == null || insets == null) {
            return;
        }
        // The listener replaces any earlier one on the decor view, so a single call has to cover
        // all the views.
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
                int left = windowInsets.getSystemWindowInsetLeft();
                int right = windowInsets.getSystemWindowInsetRight();
                if (windowInsets.getDisplayCutout() != null) {
                    // Example: a left bar inset of 0 with a cutout safe inset of 90 gives 90, and
                    // two insets of 48 give 48, not 96.
                    left = Math.max(left, windowInsets.getDisplayCutout().getSafeInsetLeft());
                    right = Math.max(right, windowInsets.getDisplayCutout().getSafeInsetRight());
                }
                for (SystemBarInset inset : insets) {
                    if (inset != null) {
                        inset.apply(left, right);
                    }
                }
                // Passing the insets to the decor view's own handling keeps its default behaviour.
                return v.onApplyWindowInsets(windowInsets);
            }
        });
        // This requests a pass right away, so the views move without waiting for the next inset
        // change.
        window.getDecorView().requestApplyInsets();
    }

    /** Portrait: the content is laid out below the status bar and above the navigation bar. */
    public void applyPortrait(Context context, Window window) {
        if (window == null) {
            return;
        }
        View content = window.findViewById(android.R.id.content);
        if (content != null) {
            // The content view then pads itself for the system bars, so portrait needs no
            // SystemBarInset entries.
            content.setFitsSystemWindows(true);
            content.requestApplyInsets();
        }
    }
}
