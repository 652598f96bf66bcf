/*
 * Holds the integer ids of the string resources: motion tags and descriptions, face position and
 * covered hints, two sets of error texts, and a few short labels. Each field is static final but
 * assigned only in the static initializer, so its value is read at run time and cannot be a switch
 * case label. AbstractLivenessActivity reads the four _tag and four _description ids through
 * getMotionName and getMotionDescription.
 */
package com.netease.epay.brick.stface;

/**
 * Each value must equal the id of the same-named string in the compiled resource table. getString
 * on an id with no string throws Resources.NotFoundException.
 */
public final class StringRes {
    public static final int epaystface_cancel;

    /**
     * Returned by getMotionDescription for motion id 0.
     */
    public static final int epaystface_common_blink_description;

    /**
     * Returned by getMotionName for motion id 0.
     */
    public static final int epaystface_common_blink_tag;

    /**
     * The four covered_ strings (brow, eye, mouth, nose) sit together with ids 2131755259 to
     * 2131755262.
     */
    public static final int epaystface_common_covered_brow;

    public static final int epaystface_common_covered_eye;

    public static final int epaystface_common_covered_mouth;

    public static final int epaystface_common_covered_nose;

    public static final int epaystface_common_detecting;

    /**
     * The common_error_ group runs without gaps from 2131755264 to 2131755287, 24 ids in name
     * order.
     */
    public static final int epaystface_common_error_action_over;

    public static final int epaystface_common_error_alignment_model_not_found;

    public static final int epaystface_common_error_anti_spoofing_model_not_found;

    public static final int epaystface_common_error_api_key_secret;

    public static final int epaystface_common_error_check_config_fail;

    public static final int epaystface_common_error_check_license_fail;

    public static final int epaystface_common_error_check_model_fail;

    public static final int epaystface_common_error_detection_hack;

    public static final int epaystface_common_error_detection_model_not_found;

    /**
     * error_error_server (2131755273) and error_server_timeout (2131755286) are separate strings,
     * as are error_error_time_out and mapping_error_net_time_out. Code wanting a server or timeout
     * text must pick the exact field.
     */
    public static final int epaystface_common_error_error_server;

    public static final int epaystface_common_error_error_time_out;

    /**
     * common_error_face_covered (2131755275), common_face_covered (2131755288) and
     * mapping_error_face_covered (2131755306) are three distinct strings that share a suffix, so
     * the prefix decides which text is shown.
     */
    public static final int epaystface_common_error_face_covered;

    public static final int epaystface_common_error_frame_select_model_not_found;

    public static final int epaystface_common_error_interactive_detection_fail;

    public static final int epaystface_common_error_invalid_arguments;

    public static final int epaystface_common_error_license_expire;

    public static final int epaystface_common_error_license_file_not_found;

    public static final int epaystface_common_error_license_package_name_mismatch;

    public static final int epaystface_common_error_model_expire;

    public static final int epaystface_common_error_model_file_not_found;

    public static final int epaystface_common_error_platform_not_support;

    public static final int epaystface_common_error_sdk_not_match;

    public static final int epaystface_common_error_server_timeout;

    public static final int epaystface_common_error_wrong_state;

    /**
     * The face_covered, face_too_close and face_too_far hints have the adjacent ids 2131755288 to
     * 2131755290.
     */
    public static final int epaystface_common_face_covered;

    public static final int epaystface_common_face_too_close;

    public static final int epaystface_common_face_too_far;

    /**
     * Returned by getMotionDescription for motion id 1.
     */
    public static final int epaystface_common_mouth_description;

    /**
     * Returned by getMotionName for motion id 1.
     */
    public static final int epaystface_common_mouth_tag;

    /**
     * Returned by getMotionDescription for motion id 3.
     */
    public static final int epaystface_common_nod_description;

    /**
     * Returned by getMotionName for motion id 3.
     */
    public static final int epaystface_common_nod_tag;

    public static final int epaystface_common_tracking_missed;

    /**
     * Returned by getMotionDescription for motion id 2.
     */
    public static final int epaystface_common_yaw_description;

    /**
     * Returned by getMotionName for motion id 2.
     */
    public static final int epaystface_common_yaw_tag;

    public static final int epaystface_confirm;

    /**
     * face_phone, face_slow and face_sun share their endings with the DrawableRes fields
     * icon_phone, icon_slow and icon_sun, but they are string ids in a different numeric range.
     */
    public static final int epaystface_face_phone;

    public static final int epaystface_face_retry_tips;

    public static final int epaystface_face_slow;

    public static final int epaystface_face_sun;

    public static final int epaystface_known;

    /**
     * The mapping_error group holds eight ids, 2131755304 to 2131755311, a second and smaller set
     * of error texts beside the 24 common_error ids.
     */
    public static final int epaystface_mapping_error;

    public static final int epaystface_mapping_error_action_over;

    public static final int epaystface_mapping_error_face_covered;

    public static final int epaystface_mapping_error_fail;

    public static final int epaystface_mapping_error_interactive_detection_fail;

    public static final int epaystface_mapping_error_liveness_time_out;

    public static final int epaystface_mapping_error_net_time_out;

    public static final int epaystface_mapping_error_server;

    public static final int epaystface_nextFail;

    static {
        // Every id in this class is consecutive, from 2131755256 for epaystface_cancel to
        // 2131755312 for epaystface_nextFail, giving 57 fields in name order.
        epaystface_cancel = 2131755256; // string/epaystface_cancel

        epaystface_common_blink_description = 2131755257; // string/epaystface_common_blink_description

        epaystface_common_blink_tag = 2131755258; // string/epaystface_common_blink_tag

        epaystface_common_covered_brow = 2131755259; // string/epaystface_common_covered_brow

        epaystface_common_covered_eye = 2131755260; // string/epaystface_common_covered_eye

        epaystface_common_covered_mouth = 2131755261; // string/epaystface_common_covered_mouth

        epaystface_common_covered_nose = 2131755262; // string/epaystface_common_covered_nose

        epaystface_common_detecting = 2131755263; // string/epaystface_common_detecting

        epaystface_common_error_action_over = 2131755264; // string/epaystface_common_error_action_over

        epaystface_common_error_alignment_model_not_found = 2131755265; // string/epaystface_common_error_alignment_model_not_found

        epaystface_common_error_anti_spoofing_model_not_found = 2131755266; // string/epaystface_common_error_anti_spoofing_model_not_found

        epaystface_common_error_api_key_secret = 2131755267; // string/epaystface_common_error_api_key_secret

        epaystface_common_error_check_config_fail = 2131755268; // string/epaystface_common_error_check_config_fail

        epaystface_common_error_check_license_fail = 2131755269; // string/epaystface_common_error_check_license_fail

        epaystface_common_error_check_model_fail = 2131755270; // string/epaystface_common_error_check_model_fail

        epaystface_common_error_detection_hack = 2131755271; // string/epaystface_common_error_detection_hack

        epaystface_common_error_detection_model_not_found = 2131755272; // string/epaystface_common_error_detection_model_not_found

        epaystface_common_error_error_server = 2131755273; // string/epaystface_common_error_error_server

        epaystface_common_error_error_time_out = 2131755274; // string/epaystface_common_error_error_time_out

        epaystface_common_error_face_covered = 2131755275; // string/epaystface_common_error_face_covered

        epaystface_common_error_frame_select_model_not_found = 2131755276; // string/epaystface_common_error_frame_select_model_not_found

        epaystface_common_error_interactive_detection_fail = 2131755277; // string/epaystface_common_error_interactive_detection_fail

        epaystface_common_error_invalid_arguments = 2131755278; // string/epaystface_common_error_invalid_arguments

        epaystface_common_error_license_expire = 2131755279; // string/epaystface_common_error_license_expire

        epaystface_common_error_license_file_not_found = 2131755280; // string/epaystface_common_error_license_file_not_found

        epaystface_common_error_license_package_name_mismatch = 2131755281; // string/epaystface_common_error_license_package_name_mismatch

        epaystface_common_error_model_expire = 2131755282; // string/epaystface_common_error_model_expire

        epaystface_common_error_model_file_not_found = 2131755283; // string/epaystface_common_error_model_file_not_found

        epaystface_common_error_platform_not_support = 2131755284; // string/epaystface_common_error_platform_not_support

        epaystface_common_error_sdk_not_match = 2131755285; // string/epaystface_common_error_sdk_not_match

        epaystface_common_error_server_timeout = 2131755286; // string/epaystface_common_error_server_timeout

        epaystface_common_error_wrong_state = 2131755287; // string/epaystface_common_error_wrong_state

        epaystface_common_face_covered = 2131755288; // string/epaystface_common_face_covered

        epaystface_common_face_too_close = 2131755289; // string/epaystface_common_face_too_close

        epaystface_common_face_too_far = 2131755290; // string/epaystface_common_face_too_far

        epaystface_common_mouth_description = 2131755291; // string/epaystface_common_mouth_description

        epaystface_common_mouth_tag = 2131755292; // string/epaystface_common_mouth_tag

        epaystface_common_nod_description = 2131755293; // string/epaystface_common_nod_description

        epaystface_common_nod_tag = 2131755294; // string/epaystface_common_nod_tag

        epaystface_common_tracking_missed = 2131755295; // string/epaystface_common_tracking_missed

        epaystface_common_yaw_description = 2131755296; // string/epaystface_common_yaw_description

        epaystface_common_yaw_tag = 2131755297; // string/epaystface_common_yaw_tag

        epaystface_confirm = 2131755298; // string/epaystface_confirm

        epaystface_face_phone = 2131755299; // string/epaystface_face_phone

        epaystface_face_retry_tips = 2131755300; // string/epaystface_face_retry_tips

        epaystface_face_slow = 2131755301; // string/epaystface_face_slow

        epaystface_face_sun = 2131755302; // string/epaystface_face_sun

        epaystface_known = 2131755303; // string/epaystface_known

        epaystface_mapping_error = 2131755304; // string/epaystface_mapping_error

        epaystface_mapping_error_action_over = 2131755305; // string/epaystface_mapping_error_action_over

        epaystface_mapping_error_face_covered = 2131755306; // string/epaystface_mapping_error_face_covered

        epaystface_mapping_error_fail = 2131755307; // string/epaystface_mapping_error_fail

        epaystface_mapping_error_interactive_detection_fail = 2131755308; // string/epaystface_mapping_error_interactive_detection_fail

        epaystface_mapping_error_liveness_time_out = 2131755309; // string/epaystface_mapping_error_liveness_time_out

        epaystface_mapping_error_net_time_out = 2131755310; // string/epaystface_mapping_error_net_time_out

        epaystface_mapping_error_server = 2131755311; // string/epaystface_mapping_error_server

        // nextFail takes 2131755312, the last value of that unbroken run.
        epaystface_nextFail = 2131755312; // string/epaystface_nextFail
    }
}
