/*
 * Describes what a scanned QR code asks for and carries it between screens. It is built either
 * from the confirm service's PayQrCodeInfo or from an intent by fromIntent. putExtras writes it
 * back into a Bundle under the same keys that fromIntent reads. Both builders set the order
 * through setOrderId, so orderId and payDetail match when either one returns.
 */
package com.netease.mpay.server.response;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.intent.ExtraKey;
import com.netease.mpay.intent.GameIntent;
import com.netease.payconfirm.PayQrCodeInfo;

/**
 * What a scanned QR code asks for: a login on another device or paying an order there. It names
 * the game, the paying account and the order, and for orders confirmed through the confirm
 * service the event id (confirmId). It travels in the scan screens' intents under the QR_CODE_*
 * keys.
 */
public class LoginResponse2 extends BaseResponse {

    /** Sent as ordinal, so append new values at the end. */
    public enum QrCodeType {
        QRCODE_LOGIN,
        QRCODE_PAY
    }

    public static class PayDetail {
        public final String orderId;

        public PayDetail(String orderId) {
            this.orderId = orderId;
        }
    }

    public static class Payer {
        public final String uid;
        public final int accountType;
        public final String account;

        public Payer(String uid, int accountType, String account) {
            this.uid = uid;
            this.accountType = accountType;
            this.account = account;
        }
    }

    public QrCodeType type;
    public String uuid;
    public String gameName;
    public String appName;
    public String confirmId;
    public String orderId;
    public PayDetail payDetail;
    public Payer payer;

    /** An order scanned from the confirm service's code. */
    public static LoginResponse2 fromQrCodeInfo(PayQrCodeInfo info) {
        LoginResponse2 r = new LoginResponse2();
        // This builder always marks the code as a pay request; uuid and appName stay null.
        r.type = QrCodeType.QRCODE_PAY;
        r.gameName = info.mGameName;
        r.confirmId = info.mEventId;
        r.setOrderId(info.mOrderId);
        r.payer = new Payer(info.mUserId, info.mUserLoginType, info.mUserName);
        return r;
    }

    /** Reads back what putExtras wrote; an absent or unknown type stays null. */
    public static LoginResponse2 fromIntent(Intent intent) {
        LoginResponse2 r = new LoginResponse2();
        int t = GameIntent.getInt(intent, ExtraKey.QR_CODE_ACTION);
        // An ordinal outside the enum, such as the -1 that putExtras writes for a null type,
        // leaves type null instead of throwing.
        r.type = t >= 0 && t < QrCodeType.values().length ? QrCodeType.values()[t] : null;
        r.uuid = GameIntent.getString(intent, ExtraKey.QR_CODE_UUID);
        r.gameName = GameIntent.getString(intent, ExtraKey.QR_CODE_GAME_NAME);
        r.appName = GameIntent.getString(intent, ExtraKey.QR_CODE_CHANNEL_NAME);
        r.confirmId = GameIntent.getString(intent, ExtraKey.QR_CODE_EVENT_ID);
        r.setOrderId(GameIntent.getString(intent, ExtraKey.QR_CODE_ORDER_ID));
        // A Payer is always created here, even when no payer keys were written, so its fields may
        // be null or whatever getInt returns for a missing key.
        r.payer = new Payer(GameIntent.getString(intent, ExtraKey.QR_CODE_USER_UID),
                GameIntent.getInt(intent, ExtraKey.QR_CODE_USER_LOGIN_TYPE),
                GameIntent.getString(intent, ExtraKey.QR_CODE_USER_ACCOUNT));
        return r;
    }

    /** An order id gives the pay detail; without one there is nothing to pay. */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        // An empty or null id clears payDetail, so "" and null both mean there is no order.
        this.payDetail = TextUtils.isEmpty(orderId) ? null : new PayDetail(orderId);
    }

    public void putExtras(Bundle extras) {
        // The ordinal is written, so reordering the enum changes what older extras decode to; a
        // null type is stored as -1.
        GameIntent.putInt(extras, ExtraKey.QR_CODE_ACTION, type != null ? type.ordinal() : -1);
        GameIntent.putString(extras, ExtraKey.QR_CODE_UUID, uuid);
        GameIntent.putString(extras, ExtraKey.QR_CODE_GAME_NAME, gameName);
        GameIntent.putString(extras, ExtraKey.QR_CODE_CHANNEL_NAME, appName);
        GameIntent.putString(extras, ExtraKey.QR_CODE_EVENT_ID, confirmId);
        GameIntent.putString(extras, ExtraKey.QR_CODE_ORDER_ID, orderId);
        // Payer keys are written only when there is a payer, but fromIntent still builds a Payer
        // from the absent keys.
        if (payer != null) {
            GameIntent.putString(extras, ExtraKey.QR_CODE_USER_UID, payer.uid);
            GameIntent.putInt(extras, ExtraKey.QR_CODE_USER_LOGIN_TYPE, payer.accountType);
            GameIntent.putString(extras, ExtraKey.QR_CODE_USER_ACCOUNT, payer.account);
        }
    }
}
