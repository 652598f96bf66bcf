/*
 * Static helpers and constants that classify status and error codes and turn client state into the
 * codes the login and pay server expects; none of them keeps state, so they can be called in any
 * order.
 */
package com.netease.mpay.server;

import android.text.TextUtils;

/**
 * Codes shared with the login and pay server.
 */
public class ServerCodes {

    /** An HTTP status that carries a normal answer. */
    public static boolean isValid(int httpStatus) {
        // Only 200 through 299 count, so 204 is valid while 304 or 401 is not and takes the error
        // path in ApiRequest.parseResponse.
        return httpStatus >= 200 && httpStatus < 300;
    }

    /** Codes below 0 are raised by the client itself (bad reply, no answer, server failure). */
    public static boolean isGenericError(int code) {
        // Matches ServerException's own codes -1, -2 and -3; any code of zero or above came from
        // the server.
        return code < 0;
    }

    /** The login_for value sent with a mobile check: the login type, or "0" when there is none. */
    public static String toLoginFor(String loginType) {
        // TextUtils.isEmpty treats null and "" alike, so both give "0".
        return TextUtils.isEmpty(loginType) ? "0" : loginType;
    }

    public static class AppMode {
        /** app_mode: "1" when the SDK remembers the login, else "0". */
        public static String toCode(boolean rememberLogin) {
            return rememberLogin ? "1" : "0";
        }
    }

    public enum SignMethodType {
        URL("url"),
        QR_CODE("qrcode");

        private final String value;

        SignMethodType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching is exact and case-sensitive: "qrcode" gives QR_CODE, while "QRCODE", unknown
         * text or null all reach the final return null, so callers must check for null.
         */
        public static SignMethodType fromValue(String value) {
            for (SignMethodType t : values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        }
    }
}
