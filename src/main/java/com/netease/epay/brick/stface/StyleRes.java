/*
 * Holds the ids of the two styles, consecutive values set in a static initializer.
 */
package com.netease.epay.brick.stface;

public final class StyleRes {
    public static final int epaystface_DividerStyle;

    public static final int epaystface_dialog;

    static {
        epaystface_DividerStyle = 2131821166; // style/epaystface_DividerStyle

        epaystface_dialog = 2131821167; // style/epaystface_dialog
    }
}
