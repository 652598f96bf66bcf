/*
 * Holds the integer resource ids of the colour resources, one static final field per colour, each
 * assigned once in a static initializer rather than at its declaration. Because no field has a
 * constant initializer, none is a compile-time constant: reads go through the class at run time,
 * and the fields cannot serve as switch case labels.
 */
package com.netease.epay.brick.stface;

/**
 * Each value must equal the id of the same-named colour in the app's compiled resource table.
 * Otherwise a Resources lookup returns some other resource or throws Resources.NotFoundException.
 */
public final class ColorRes {
    public static final int epaysdk_alert_bg;

    public static final int epaysdk_alert_mask_bg;

    public static final int epaysdk_back_button_tint;

    public static final int epaysdk_bg;

    public static final int epaysdk_button_bg;

    public static final int epaysdk_button_click_bg;

    public static final int epaysdk_button_click_title;

    public static final int epaysdk_button_disable_bg;

    public static final int epaysdk_button_disable_title;

    public static final int epaysdk_button_title;

    public static final int epaysdk_cell_bg;

    public static final int epaysdk_high_primary;

    public static final int epaysdk_high_secondary;

    public static final int epaysdk_low_primary;

    public static final int epaysdk_low_secondary;

    public static final int epaysdk_main_title;

    public static final int epaysdk_nav_bg;

    public static final int epaysdk_normal_primary;

    public static final int epaysdk_security_kdb_bg;

    public static final int epaysdk_sub_title;

    public static final int epaysdk_text_link;

    public static final int epaystface_common_interaction_ginger_yellow;

    public static final int epaystface_common_interaction_light_gray;

    public static final int epaystface_common_interaction_light_gray_text;

    public static final int epaystface_common_light_gray;

    public static final int epaystface_divier_color;

    public static final int epaystface_link;

    static {
        // Ids rise in field-name order but are not contiguous, so code must look each colour up by
        // its own field and never derive one id from another by an offset.
        epaysdk_alert_bg = 2131099777; // color/epaysdk_alert_bg

        epaysdk_alert_mask_bg = 2131099778; // color/epaysdk_alert_mask_bg

        epaysdk_back_button_tint = 2131099779; // color/epaysdk_back_button_tint

        epaysdk_bg = 2131099780; // color/epaysdk_bg

        epaysdk_button_bg = 2131099781; // color/epaysdk_button_bg

        epaysdk_button_click_bg = 2131099782; // color/epaysdk_button_click_bg

        epaysdk_button_click_title = 2131099783; // color/epaysdk_button_click_title

        epaysdk_button_disable_bg = 2131099784; // color/epaysdk_button_disable_bg

        epaysdk_button_disable_title = 2131099785; // color/epaysdk_button_disable_title

        epaysdk_button_title = 2131099786; // color/epaysdk_button_title

        // The sequence jumps here from 2131099786 to 2131099793, one of several gaps in the
        // numbering.
        epaysdk_cell_bg = 2131099793; // color/epaysdk_cell_bg

        epaysdk_high_primary = 2131099798; // color/epaysdk_high_primary

        epaysdk_high_secondary = 2131099799; // color/epaysdk_high_secondary

        epaysdk_low_primary = 2131099801; // color/epaysdk_low_primary

        epaysdk_low_secondary = 2131099802; // color/epaysdk_low_secondary

        epaysdk_main_title = 2131099803; // color/epaysdk_main_title

        epaysdk_nav_bg = 2131099804; // color/epaysdk_nav_bg

        epaysdk_normal_primary = 2131099805; // color/epaysdk_normal_primary

        epaysdk_security_kdb_bg = 2131099813; // color/epaysdk_security_kdb_bg

        epaysdk_sub_title = 2131099815; // color/epaysdk_sub_title

        epaysdk_text_link = 2131099817; // color/epaysdk_text_link

        // The epaystface_ colours continue the same ascending sequence after the epaysdk_ ones.
        epaystface_common_interaction_ginger_yellow = 2131099819; // color/epaystface_common_interaction_ginger_yellow

        epaystface_common_interaction_light_gray = 2131099820; // color/epaystface_common_interaction_light_gray

        epaystface_common_interaction_light_gray_text = 2131099821; // color/epaystface_common_interaction_light_gray_text

        epaystface_common_light_gray = 2131099822; // color/epaystface_common_light_gray

        epaystface_divier_color = 2131099823; // color/epaystface_divier_color

        epaystface_link = 2131099824; // color/epaystface_link
    }
}
