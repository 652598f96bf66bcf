/*
 * Wraps a server status code: isOk treats 0, 6 (new device) and 7 (bind required) as success, and
 * isFrozen matches 4; subCode and detail are only carried.
 */
package com.netease.mpay.server.response;

public class ResponseStatus extends BaseResponse {

    public static final int STATUS_ACCOUNT_FROZEN = 4;
    public static final int STATUS_NEW_DEVICE = 6;

    public static final int SUCC_STATUS_BIND_REQUIERED = 7;

    public int code;
    public Integer subCode;
    public String detail;

    public boolean isOk() {
        return 0 == code || SUCC_STATUS_BIND_REQUIERED == code || STATUS_NEW_DEVICE == code;
    }

    public boolean isFrozen() {
        return STATUS_ACCOUNT_FROZEN == code;
    }

}
