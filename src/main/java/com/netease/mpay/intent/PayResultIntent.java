/*
 * Carries the outcome of a payment back to the caller: status code, PaymentResult, reason, order
 * and product details, an optional deposit balance, and an optional follow-up activity with its
 * AuthIntentParams. The chained setters fill an instance built from a PayIntent. putExtras writes
 * only the values that are set, and the Intent constructor reads them back with defaults for
 * whatever is absent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.PaymentResult;

public class PayResultIntent extends PayIntent {

    /**
     * Null means no balance was reported; only zero or positive values are written and read back.
     */
    public Integer depositBalance;
    public ActivityLauncher.ActivityType activityType;
    public int payStatus;
    public PaymentResult paymentResult;
    public String orderId;
    public String resultReason;
    public String productName;
    public String price;
    public String channelKey;
    public AuthIntentParams payInfo;
    public String qrCodePayMessage;

    public PayResultIntent(Intent intent) {
        super(intent);
        // A missing key gives -1, whose array access throws and is caught, leaving activityType
        // null; payInfo is then read only when a valid type came through.
        int actType = GameIntent.getInt(intent, ExtraKey.ACTIVITY2LOAD);
        try {
            activityType = ActivityLauncher.ActivityType.values()[actType];
        } catch (Exception e) {
            activityType = null;
        }
        if (activityType != null) {
            payInfo = new AuthIntentParams(intent);
        }
        orderId = GameIntent.getString(intent, ExtraKey.ORDER_ID);
        payStatus = GameIntent.getInt(intent, ExtraKey.CLIENT_PAY_STATUS);
        resultReason = GameIntent.getString(intent, ExtraKey.RESULT_REASON);

        int pid;
        pid = GameIntent.getInt(intent, ExtraKey.RESULT_PAYMENT_CLIENT_DETAIL);
        // Out-of-range ordinals, including the -1 default, fall back to PAY_CHANNEL_UNKNOWN; for
        // example a stored 0 maps to the first PaymentResult constant.
        paymentResult = pid >= 0 && pid < PaymentResult.values().length ? PaymentResult.values()[pid] : PaymentResult.PAY_CHANNEL_UNKNOWN;
        productName = GameIntent.getString(intent, ExtraKey.PRODUCT_NAME);
        price = GameIntent.getString(intent, ExtraKey.PRICE);
        channelKey = GameIntent.getString(intent, ExtraKey.CHANNEL_KEY);
        qrCodePayMessage = GameIntent.getString(intent, ExtraKey.EXT_QR_CODE_PAY_MESSAGE);

        // The int variable is reused for the balance; -1 from a missing key leaves depositBalance
        // null.
        pid = GameIntent.getInt(intent, ExtraKey.DEPOSIT_SUCCESS_BALANCE);
        if (pid >= 0) {
            depositBalance = pid;
        }
    }

    /**
     * Result fields stay at their defaults here (payStatus 0, the rest null) until the setters
     * fill them.
     */
    public PayResultIntent(PayIntent args) {
        super(args);
    }

    public PayResultIntent setResult(int payStatus, PaymentResult paymentResult, String resultReason) {
        this.payStatus = payStatus;
        this.paymentResult = paymentResult;
        this.resultReason = resultReason;
        return this;
    }

    public PayResultIntent setPayInfo(ActivityLauncher.ActivityType activityType, AuthIntentParams payInfo) {
        this.activityType = activityType;
        this.payInfo = payInfo;
        return this;
    }

    public PayResultIntent setDepositBalance(Integer balance) {
        this.depositBalance = balance;
        return this;
    }

    public PayResultIntent setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayResultIntent setProductInfo(String productName, String price, String channelKey) {
        this.productName = productName;
        this.price = price;
        this.channelKey = channelKey;
        return this;
    }

    public PayResultIntent setQrCodePayMessage(String qrCodePayMessage) {
        this.qrCodePayMessage = qrCodePayMessage;
        return this;
    }

    public PayResultIntent setChannelKey(String channelKey) {
        this.channelKey = channelKey;
        return this;
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        // The activity type is written only together with payInfo, which matches the reader: it
        // reads payInfo only after a valid type.
        if (payInfo != null) {
            payInfo.putExtras(extras);
            extras.putInt(ExtraKey.ACTIVITY2LOAD.toKeyString(), activityType != null ? activityType.ordinal() : -1);
        }
        if (!TextUtils.isEmpty(orderId)) {
            GameIntent.putString(extras, ExtraKey.ORDER_ID, orderId);
        }
        // payStatus is always written, unlike the optional strings, so the reader does not fall
        // back to the -1 default for it.
        GameIntent.putInt(extras, ExtraKey.CLIENT_PAY_STATUS, payStatus);
        if (!TextUtils.isEmpty(resultReason)) {
            GameIntent.putString(extras, ExtraKey.RESULT_REASON, resultReason);
        }
        // A null result is replaced on this object too, so after serialising, paymentResult reads
        // as PAY_CHANNEL_UNKNOWN.
        if (paymentResult == null) {
            paymentResult = PaymentResult.PAY_CHANNEL_UNKNOWN;
        }
        GameIntent.putInt(extras, ExtraKey.RESULT_PAYMENT_CLIENT_DETAIL, paymentResult.ordinal());
        if (!TextUtils.isEmpty(productName)) {
            GameIntent.putString(extras, ExtraKey.PRODUCT_NAME, productName);
        }
        if (!TextUtils.isEmpty(price)) {
            GameIntent.putString(extras, ExtraKey.PRICE, price);
        }
        if (!TextUtils.isEmpty(channelKey)) {
            GameIntent.putString(extras, ExtraKey.CHANNEL_KEY, channelKey);
        }
        if (!TextUtils.isEmpty(qrCodePayMessage)) {
            GameIntent.putString(extras, ExtraKey.EXT_QR_CODE_PAY_MESSAGE, qrCodePayMessage);
        }
        // Negative balances are dropped, which matches the reader: it treats a negative stored
        // value as no balance.
        if (depositBalance != null && depositBalance >= 0) {
            GameIntent.putInt(extras, ExtraKey.DEPOSIT_SUCCESS_BALANCE, depositBalance);
        }
    }
}
