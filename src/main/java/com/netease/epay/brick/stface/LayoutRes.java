/*
 * Holds the layout resource ids, each a static final int set once in a static initializer, so the
 * values are read at run time instead of being inlined.
 */
package com.netease.epay.brick.stface;

public final class LayoutRes {
    public static final int epaystface_activity_liveness_motion;

    public static final int epaystface_frag_onlymsg;

    public static final int epaystface_frag_retry;

    public static final int epaystface_frag_titlemsg2btn;

    /**
     * The four motion-step layouts have consecutive ids ordered by name: four, one, three, two,
     * from 2131493068 to 2131493071. A layout for a given step count must be picked by its field,
     * not by offset.
     */
    public static final int epaystface_layout_four_motion_steps;

    public static final int epaystface_layout_one_motion_step;

    public static final int epaystface_layout_three_motion_steps;

    public static final int epaystface_layout_two_motion_steps;

    static {
        epaystface_activity_liveness_motion = 2131493064; // layout/epaystface_activity_liveness_motion

        epaystface_frag_onlymsg = 2131493065; // layout/epaystface_frag_onlymsg

        epaystface_frag_retry = 2131493066; // layout/epaystface_frag_retry

        epaystface_frag_titlemsg2btn = 2131493067; // layout/epaystface_frag_titlemsg2btn

        epaystface_layout_four_motion_steps = 2131493068; // layout/epaystface_layout_four_motion_steps

        epaystface_layout_one_motion_step = 2131493069; // layout/epaystface_layout_one_motion_step

        epaystface_layout_three_motion_steps = 2131493070; // layout/epaystface_layout_three_motion_steps

        epaystface_layout_two_motion_steps = 2131493071; // layout/epaystface_layout_two_motion_steps
    }
}
