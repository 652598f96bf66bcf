/*
 * Turns liveness SDK result codes into user-facing strings and codes. One method picks a string
 * resource by enum ordinal, and another picks one by enum constant with a fixed fallback text.
 * isRecoverable marks which codes count as recoverable, and getErrorCode builds a numeric code
 * from the ordinal. The ordinal-based methods depend on the ResultCode declaration order, so their
 * results shift if that enum changes.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;

import com.netease.epay.brick.stface.StringRes;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public class ErrorMessages {

    /**
     * Returns null when either argument is null, unlike getCommonErrorMessage, which returns its
     * fallback text in that case.
     */
    public static String getMappingErrorMessage(Context context, ResultCode resultCode) {
        if (context == null || resultCode == null) { return  null; }

        int id;
        // cases are ResultCode ordinals
        switch (resultCode.ordinal()) {
            case 18:
                id = StringRes.epaystface_mapping_error_server;
                break;
            case 16:
                id = StringRes.epaystface_mapping_error_liveness_time_out;
                break;
            case 19:
                id = StringRes.epaystface_mapping_error_action_over;
                break;
            case 21:
                id = StringRes.epaystface_mapping_error_fail;
                break;
            case 22:
                id = StringRes.epaystface_mapping_error_interactive_detection_fail;
                break;
            // Two ordinals fall through to the same network timeout string.
            case 17:
            case 23:
                id = StringRes.epaystface_mapping_error_net_time_out;
                break;
            case 20:
                id = StringRes.epaystface_mapping_error_face_covered;
                break;
            // Any ordinal not listed above gets the generic mapping error string.
            default:
                id = StringRes.epaystface_mapping_error;
                break;
        }

        // The chosen id is resolved through the context's resources, so the text follows the app's
        // current locale.
        return context.getResources().getString(id);
    }

    /**
     * Returns the fixed fallback text for a null context or code, and also for any code without a
     * case below, so no path returns null.
     */
    public static String getCommonErrorMessage(Context context, ResultCode resultCode) {
        String msg = "出现异常";
        if (context == null || resultCode == null) { return  msg; }

        int id;
        switch (resultCode) {
            // The first eight cases are the same codes that isRecoverable treats as recoverable;
            // the rest cover state, license, model, key and argument problems.
            case STID_E_CHECK_CONFIG_FAIL:
                id = StringRes.epaystface_common_error_check_config_fail;
                break;

            case STID_E_TIMEOUT:
                id = StringRes.epaystface_common_error_error_time_out;
                break;

            case STID_E_NOFACE_DETECTED:
                id = StringRes.epaystface_common_error_action_over;
                break;

            case STID_E_DETECT_FAIL:
                id = StringRes.epaystface_common_error_interactive_detection_fail;
                break;

            case STID_E_HACK:
                id = StringRes.epaystface_common_error_detection_hack;
                break;

            case STID_E_SERVER_ACCESS:
                id = StringRes.epaystface_common_error_error_server;
                break;

            case STID_E_SERVER_TIMEOUT:
                id = StringRes.epaystface_common_error_server_timeout;
                break;

            case STID_E_FACE_COVERED:
                id = StringRes.epaystface_common_error_face_covered;
                break;

            case STID_E_CALL_API_IN_WRONG_STATE:
                id = StringRes.epaystface_common_error_wrong_state;
                break;

            case STID_E_LICENSE_INVALID:
                id = StringRes.epaystface_common_error_check_license_fail;
                break;
            case STID_E_MODEL_INVALID:
                id = StringRes.epaystface_common_error_check_model_fail;
                break;
            case STID_E_LICENSE_FILE_NOT_FOUND:
                id = StringRes.epaystface_common_error_license_file_not_found;
                break;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                id = StringRes.epaystface_common_error_license_package_name_mismatch;
                break;
            case STID_E_LICENSE_EXPIRE:
                id = StringRes.epaystface_common_error_license_expire;
                break;
            case STID_E_LICENSE_VERSION_MISMATCH:
                id = StringRes.epaystface_common_error_sdk_not_match;
                break;
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                id = StringRes.epaystface_common_error_platform_not_support;
                break;
            case STID_E_MODEL_FILE_NOT_FOUND:
                id = StringRes.epaystface_common_error_model_file_not_found;
                break;
            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                id = StringRes.epaystface_common_error_detection_model_not_found;
                break;
            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                id = StringRes.epaystface_common_error_alignment_model_not_found;
                break;
            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                id = StringRes.epaystface_common_error_frame_select_model_not_found;
                break;
            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                id = StringRes.epaystface_common_error_anti_spoofing_model_not_found;
                break;
            case STID_E_API_KEY_INVALID:
                id = StringRes.epaystface_common_error_api_key_secret;
                break;
            case STID_E_MODEL_EXPIRE:
                id = StringRes.epaystface_common_error_model_expire;
                break;
            case STID_E_INVALID_ARGUMENTS:
                id = StringRes.epaystface_common_error_invalid_arguments;
                break;
            // Returning here skips the resource lookup, which needs a valid id.
            default:
                return msg;
        }
        return context.getResources().getString(id);
    }


    /**
     * Returns true only for the eight listed codes; null and every other code, including license
     * and model errors, give false.
     */
    public static boolean isRecoverable (ResultCode resultCode) {
        if (resultCode == null) { return false; }

        // Unlisted constants fall out of the switch, which has no default, and reach the final
        // return.
        switch (resultCode) {
            case STID_E_CHECK_CONFIG_FAIL:
            case STID_E_TIMEOUT:
            case STID_E_NOFACE_DETECTED:
            case STID_E_DETECT_FAIL:
            case STID_E_HACK:
            case STID_E_SERVER_ACCESS:
            case STID_E_SERVER_TIMEOUT:
            case STID_E_FACE_COVERED:
                return true;
        }


        return false;
    }

    /**
     * Offsets the ordinal by 2000, so a code with ordinal 5 gives "2005"; a null code gives an
     * empty string.
     */
    public static String getErrorCode (ResultCode resultCode) {
        if (resultCode != null) {
            return String.valueOf(resultCode.ordinal() + 2000);
        }

        return "";
    }
}
