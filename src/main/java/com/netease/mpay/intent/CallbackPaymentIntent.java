/*
 * Adds a preset pay channel to PaymentIntent. The Intent constructor and putExtras mirror each
 * other over CHANNEL_KEY and CHANNEL_REQUIRED, on top of what the parent carries.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.PaymentCallback;

/**
 * Pays an order for the game: order id, an optional preset channel (required or only preselected)
 * and the game's payment callback (PaymentIntent), with the paying account.
 */
public class CallbackPaymentIntent extends PaymentIntent {

    public String channelKey;
    public boolean channelRequired;

    public CallbackPaymentIntent(Intent intent) {
        super(intent);
        channelKey = getString(intent, ExtraKey.CHANNEL_KEY);
        channelRequired = getBoolean(intent, ExtraKey.CHANNEL_REQUIRED);
    }

    public CallbackPaymentIntent(GameIntentArgs args, String orderId, String accountId, String channelKey,
                                 boolean channelRequired, PaymentCallback callback) {
        super(args, orderId, callback);
        // accountId is a parent field that the parent constructor does not take, so it is set here
        // after super.
        this.accountId = accountId;
        this.channelKey = channelKey;
        this.channelRequired = channelRequired;
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        putString(extras, ExtraKey.CHANNEL_KEY, channelKey);
        putBoolean(extras, ExtraKey.CHANNEL_REQUIRED, channelRequired);
    }
}
