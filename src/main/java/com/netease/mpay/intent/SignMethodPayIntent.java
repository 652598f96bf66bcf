/*
 * Carries one sign method and an order id on top of the polling settings from PollingIntent;
 * putExtras and the Intent constructor use the same SIGN_METHOD and ORDER_ID keys.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

public class SignMethodPayIntent extends PollingIntent {

    public SignMethods.SignMethod signMethod;
    public String orderId;

    public SignMethodPayIntent(Intent intent) {
        super(intent);
        signMethod = (SignMethods.SignMethod) GameIntent.getParcelable(intent, ExtraKey.SIGN_METHOD);
        orderId = GameIntent.getString(intent, ExtraKey.ORDER_ID);
    }

    public SignMethodPayIntent(GameIntentArgs gameIntentArgs, long pollingInterval, long totalPollingTime,
                               SignMethods.SignMethod signMethod, String orderId) {
        super(gameIntentArgs, pollingInterval, totalPollingTime);

        this.signMethod = signMethod;
        this.orderId = orderId;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // Parent extras go first so the polling settings travel with the sign method.
        super.putExtras(extras);
        GameIntent.putParcelable(extras, ExtraKey.SIGN_METHOD, signMethod);
        GameIntent.putString(extras, ExtraKey.ORDER_ID, orderId);
    }
}
