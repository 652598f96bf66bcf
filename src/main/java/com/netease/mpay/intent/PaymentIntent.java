/*
 * Carries an order id and a PaymentCallback to the payment screen. The callback object is not put
 * in the extras. Instead, putExtras registers it in ApiManager's paymentCallbacks and stores the
 * returned id, and the Intent constructor looks it up by that id, with -1 meaning no callback.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.PaymentCallback;

public class PaymentIntent extends PayIntent {

    public String orderId;
    public PaymentCallback callback;

    public PaymentIntent(Intent intent) {
        super(intent);
        orderId = GameIntent.getString(intent, ExtraKey.ORDER_ID);
        long id = GameIntent.getLong(intent, ExtraKey.PAY_CALLBACK_ID);
        callback = id != -1 ? ApiManager.getInstance().paymentCallbacks.get(id) : null;
    }

    public PaymentIntent(GameIntentArgs gameIntentArgs, String orderId, PaymentCallback callback) {
        super(gameIntentArgs, null, false);
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        GameIntent.putString(extras, ExtraKey.ORDER_ID, orderId);
        // Each putExtras call adds the callback to the registry again.
        GameIntent.putLong(extras, ExtraKey.PAY_CALLBACK_ID, null != callback ?
                ApiManager.getInstance().paymentCallbacks.add(callback) : -1);
    }
}
