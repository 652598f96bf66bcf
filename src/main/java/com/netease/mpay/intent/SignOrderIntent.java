/*
 * Polling intent that adds a sign method and an order id to the interval and timeout kept by
 * PollingIntent. The Intent constructor lets the parent read the polling values first, then reads
 * the sign method as a parcelable and the order id as a string.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

public class SignOrderIntent extends PollingIntent {

    public SignMethods.SignMethod signMethod;
    public String orderId;

    public SignOrderIntent(Intent intent) {
        super(intent);
        signMethod = (SignMethods.SignMethod) getParcelable(intent, ExtraKey.SIGN_METHOD);
        orderId = getString(intent, ExtraKey.ORDER_ID);
    }

    public SignOrderIntent(GameIntentArgs gameIntentArgs, long interval, long timeout,
                           SignMethods.SignMethod signMethod, String orderId) {
        super(gameIntentArgs, interval, timeout);
        this.signMethod = signMethod;
        this.orderId = orderId;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        // The parent writes interval and timeout first; here the sign method is written even when
        // null, unlike OrderPollingIntent, which skips a null one.
        super.putExtras(bundle);
        putParcelable(bundle, ExtraKey.SIGN_METHOD, signMethod);
        putString(bundle, ExtraKey.ORDER_ID, orderId);
    }

}
