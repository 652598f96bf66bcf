/*
 * Holds the resource ids for the drawables, assigned in a static initializer, so they are read at
 * run time rather than inlined as constants.
 */
package com.netease.epay.brick.stface;

public final class DrawableRes {
    public static final int epaystface_bg_dialog;

    public static final int epaystface_common_ic_motion_step_done;

    public static final int epaystface_common_ic_motion_step_ing;

    public static final int epaystface_common_ic_motion_step_wait;

    public static final int epaystface_icon_face_back;

    public static final int epaystface_icon_phone;

    public static final int epaystface_icon_slow;

    public static final int epaystface_icon_sound_off;

    public static final int epaystface_icon_sound_on;

    public static final int epaystface_icon_sun;

    static {
        // Ids here run in one unbroken sequence from 2131230978 to 2131230987, one per field in
        // name order.
        epaystface_bg_dialog = 2131230978; // drawable/epaystface_bg_dialog

        epaystface_common_ic_motion_step_done = 2131230979; // drawable/epaystface_common_ic_motion_step_done

        epaystface_common_ic_motion_step_ing = 2131230980; // drawable/epaystface_common_ic_motion_step_ing

        epaystface_common_ic_motion_step_wait = 2131230981; // drawable/epaystface_common_ic_motion_step_wait

        epaystface_icon_face_back = 2131230982; // drawable/epaystface_icon_face_back

        epaystface_icon_phone = 2131230983; // drawable/epaystface_icon_phone

        epaystface_icon_slow = 2131230984; // drawable/epaystface_icon_slow

        epaystface_icon_sound_off = 2131230985; // drawable/epaystface_icon_sound_off

        epaystface_icon_sound_on = 2131230986; // drawable/epaystface_icon_sound_on

        epaystface_icon_sun = 2131230987; // drawable/epaystface_icon_sun
    }
}
