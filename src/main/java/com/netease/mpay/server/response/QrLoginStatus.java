/*
 * Holds one poll result of a login QR code; the status decides whether loginInfo is of use.
 */
package com.netease.mpay.server.response;

/**
 * State of a login QR code: 0 shown, 1 scanned, 2 confirmed (then loginInfo carries the code).
 */
public class QrLoginStatus extends BaseResponse {
    public int status;
    public LoginInfo loginInfo;

    /**
     * Immutable: every field is final and set once by the constructor.
     */
    public static class LoginInfo {
        public final String code;
        public final int srcClientType;
        public final String loginChannel;

        public LoginInfo(String code, int srcClientType, String loginChannel) {
            this.code = code;
            this.srcClientType = srcClientType;
            this.loginChannel = loginChannel;
        }
    }
}
