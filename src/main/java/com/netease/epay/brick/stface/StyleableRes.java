/*
 * Holds the int array for the WaterRippleView styleable plus constant indices 0 to 5 into it. The
 * indices are compile-time constants, while the array is built in the static initializer.
 */
package com.netease.epay.brick.stface;

public final class StyleableRes {
    public static final int[] epaystface_WaterRippleView;

    /**
     * Index n picks element n of epaystface_WaterRippleView, so the array's six values must keep
     * this order: 0 for rippleAutoRunning up to 5 for rippleSpeed.
     */
    public static final int epaystface_WaterRippleView_epaystface_rippleAutoRunning = 0;

    public static final int epaystface_WaterRippleView_epaystface_rippleCenterIcon = 1;

    public static final int epaystface_WaterRippleView_epaystface_rippleColor = 2;

    public static final int epaystface_WaterRippleView_epaystface_rippleCount = 3;

    public static final int epaystface_WaterRippleView_epaystface_rippleSpacing = 4;

    public static final int epaystface_WaterRippleView_epaystface_rippleSpeed = 5;

    static {
        epaystface_WaterRippleView = new int[] {
            0x7f040173, 0x7f040174, 0x7f040175, 0x7f040176,
            0x7f040177, 0x7f040178
        };
    }
}
