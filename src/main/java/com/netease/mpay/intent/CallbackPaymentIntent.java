package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.PaymentCallback;

/**
 * Pays an order for the game: order id, an optional preset channel (required or only preselected)
 * and the game's payment callback, kept in ApiManager's registry by id.
 */
public class CallbackPaymentIntent extends PayIntent {

    public String orderId;
    public String channelKey;
    public boolean channelRequired;
    public PaymentCallback callback;

    public CallbackPaymentIntent(Intent intent) {
        super(intent);
        orderId = getString(intent, ExtraKey.ORDER_ID);
        channelKey = getString(intent, ExtraKey.CHANNEL_KEY);
        channelRequired = getBoolean(intent, ExtraKey.CHANNEL_REQUIRED);
        long id = getLong(intent, ExtraKey.PAY_CALLBACK_ID);
        callback = id != -1 ? ApiManager.getInstance().paymentCallbacks.get(id) : null;
    }

    public CallbackPaymentIntent(GameIntentArgs args, String orderId, String accountId, String channelKey,
                                 boolean channelRequired, PaymentCallback callback) {
        super(args, accountId, false);
        this.orderId = orderId;
        this.channelKey = channelKey;
        this.channelRequired = channelRequired;
        this.callback = callback;
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        putString(extras, ExtraKey.ORDER_ID, orderId);
        putString(extras, ExtraKey.CHANNEL_KEY, channelKey);
        putBoolean(extras, ExtraKey.CHANNEL_REQUIRED, channelRequired);
        putLong(extras, ExtraKey.PAY_CALLBACK_ID, callback != null ?
                ApiManager.getInstance().paymentCallbacks.add(callback) : -1);
    }
}
