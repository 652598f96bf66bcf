/*
 * Maps the two raw status codes of a poll reply to one PayStatusType through getType.
 */
package com.netease.mpay.server.response;

/**
 * State of a pay QR code: qrcodeStatus 0 not scanned, 1 scanned; orderStatus 1 unpaid, 2 paid,
 * 3 failed. code is sent back as curr_status with the next poll.
 */
public class PayStatus extends BaseResponse {
    public enum PayStatusType {
        NOT_SCANNED, SCANNED_AND_PAYING, PAY_SUCCESS, PAY_FAILURE
    }

    public int qrcodeStatus;
    public int orderStatus;
    public int code;

    public PayStatusType getType() {
        // orderStatus decides first, so a paid or failed order wins over the scan state:
        // qrcodeStatus 0 with orderStatus 2 gives PAY_SUCCESS. Otherwise any qrcodeStatus of 1 or
        // more gives SCANNED_AND_PAYING, and 0 or below gives NOT_SCANNED, whatever other
        // orderStatus came.
        if (2 == orderStatus) {
            return PayStatusType.PAY_SUCCESS;
        }
        if (3 == orderStatus) {
            return PayStatusType.PAY_FAILURE;
        }
        return qrcodeStatus >= 1 ? PayStatusType.SCANNED_AND_PAYING : PayStatusType.NOT_SCANNED;
    }
}
