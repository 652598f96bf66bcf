/*
 * Public-field holder for QR-code payment details passed to ConfirmApiCallback.onSuccess; the
 * constructor sets only the event id.
 */
package com.netease.payconfirm;

public class PayQrCodeInfo {

    public String mEventId;

    public String mGameId;

    public PayQrCodeInfo(String eventId) {
        this.mEventId = eventId;
    }

    public String mOrderId;
    public String mUserId;
    public String mGameName;
    public String mUserName;
    public int mUserLoginType;

}
