/*
 * Holds the ids of the raw resources for the four motion notices (blink, mouth, nod, yaw), with
 * consecutive values set in a static initializer.
 */
package com.netease.epay.brick.stface;

public final class NoticeRes {
    public static final int epaystface_notice_blink;

    public static final int epaystface_notice_mouth;

    public static final int epaystface_notice_nod;

    public static final int epaystface_notice_yaw;

    static {
        epaystface_notice_blink = 2131689472; // raw/epaystface_notice_blink

        epaystface_notice_mouth = 2131689473; // raw/epaystface_notice_mouth

        epaystface_notice_nod = 2131689474; // raw/epaystface_notice_nod

        epaystface_notice_yaw = 2131689475; // raw/epaystface_notice_yaw
    }
}
