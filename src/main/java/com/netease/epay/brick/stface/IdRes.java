/*
 * Holds the view ids used to find widgets in the layouts. Each is a static final int assigned in a
 * static initializer, so none is a compile-time constant; a click handler cannot use them as
 * switch case labels and must compare with == in if/else.
 */
package com.netease.epay.brick.stface;

/**
 * Every field must equal the id the resource table gives the matching view. Otherwise findViewById
 * finds no view and returns null.
 */
public final class IdRes {
    public static final int btn_back;

    public static final int btn_onlymsg_confirm_c;

    public static final int btn_twobtnmsg_dialog_left;

    public static final int btn_twobtnmsg_dialog_right;

    public static final int btn_voice;

    public static final int camera_preview;

    public static final int layout_motion_steps;

    public static final int line_first_to_second;

    public static final int line_second_to_third;

    public static final int line_third_to_fourth;

    public static final int overlay_interactive;

    public static final int ripple_step_first;

    public static final int ripple_step_fourth;

    public static final int ripple_step_second;

    public static final int ripple_step_third;

    public static final int tips;

    public static final int tvDirectionTip;

    public static final int tvLightTip;

    public static final int tvSlowTip;

    public static final int tvTitle;

    public static final int tv_onlymsg_msg;

    public static final int tv_titlemsg_msg;

    public static final int tv_titlemsg_title;

    public static final int txt_step_four;

    public static final int txt_step_one;

    public static final int txt_step_three;

    public static final int txt_step_two;

    static {
        // Ids rise with the field names in name order but have wide gaps, for example 2131296432
        // for camera_preview then 2131296827 for layout_motion_steps.
        btn_back = 2131296412; // id/btn_back

        btn_onlymsg_confirm_c = 2131296419; // id/btn_onlymsg_confirm_c

        btn_twobtnmsg_dialog_left = 2131296424; // id/btn_twobtnmsg_dialog_left

        btn_twobtnmsg_dialog_right = 2131296425; // id/btn_twobtnmsg_dialog_right

        btn_voice = 2131296426; // id/btn_voice

        camera_preview = 2131296432; // id/camera_preview

        layout_motion_steps = 2131296827; // id/layout_motion_steps

        line_first_to_second = 2131296837; // id/line_first_to_second

        line_second_to_third = 2131296838; // id/line_second_to_third

        line_third_to_fourth = 2131296839; // id/line_third_to_fourth

        overlay_interactive = 2131296913; // id/overlay_interactive

        // The four ripple ids are consecutive but ordered by name, not by step: first, fourth,
        // second and third take 2131297048 to 2131297051. Step order therefore cannot be found by
        // adding an offset to ripple_step_first.
        ripple_step_first = 2131297048; // id/ripple_step_first

        ripple_step_fourth = 2131297049; // id/ripple_step_fourth

        ripple_step_second = 2131297050; // id/ripple_step_second

        ripple_step_third = 2131297051; // id/ripple_step_third

        tips = 2131297265; // id/tips

        tvDirectionTip = 2131297298; // id/tvDirectionTip

        tvLightTip = 2131297314; // id/tvLightTip

        tvSlowTip = 2131297334; // id/tvSlowTip

        tvTitle = 2131297337; // id/tvTitle

        tv_onlymsg_msg = 2131297376; // id/tv_onlymsg_msg

        tv_titlemsg_msg = 2131297412; // id/tv_titlemsg_msg

        tv_titlemsg_title = 2131297413; // id/tv_titlemsg_title

        // Likewise the txt_step ids run four, one, three, two, from 2131297422 to 2131297425.
        txt_step_four = 2131297422; // id/txt_step_four

        txt_step_one = 2131297423; // id/txt_step_one

        txt_step_three = 2131297424; // id/txt_step_three

        txt_step_two = 2131297425; // id/txt_step_two
    }
}
