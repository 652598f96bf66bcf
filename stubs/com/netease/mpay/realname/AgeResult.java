/*
 * Stand-in for the optional real-name SDK's age detection result: a code, the age text and an error
 * message.
 */
package com.netease.mpay.realname;

public class AgeResult {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_NETWORK_ERROR = 2;
    public static final int RESULT_SERVER_ERROR = 3;
    public static final int RESULT_DEVICE_NOT_SUPPORT = 4;

    public final int code;
    public final String info;
    public final String errorMsg;

    public AgeResult(int code, String info, String errorMsg) {
        this.code = code;
        this.info = info;
        this.errorMsg = errorMsg;
    }
}
