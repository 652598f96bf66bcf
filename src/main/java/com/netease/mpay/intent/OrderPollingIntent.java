/*
 * Bundles an order id, a sign method and a polling interval and timeout for an activity that polls
 * an order. The sending constructor takes the values directly, putExtras writes them, and the
 * Intent constructor reads them back under the same keys.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.server.response.SignMethods;

public class OrderPollingIntent extends GameIntent {
    public String orderId;
    public SignMethods.SignMethod signMethod;
    public long pollingInterval;
    public long pollingTimeout;

    public OrderPollingIntent(Intent intent) {
        super(intent);

        orderId = getString(intent, ExtraKey.ORDER_ID);
        signMethod = (SignMethods.SignMethod) getParcelable(intent, ExtraKey.SIGN_METHOD);
        pollingInterval = getLong(intent, ExtraKey.POLLING_INTERVAL);
        pollingTimeout = getLong(intent, ExtraKey.POLLING_TIMEOUT);
    }

    public OrderPollingIntent(GameIntentArgs gameIntentArgs, String orderId,
                              SignMethods.SignMethod signMethod,
                              long interval, long timeout) {
        super(gameIntentArgs);

        this.orderId = orderId;
        this.signMethod = signMethod;
        pollingInterval = interval;
        pollingTimeout = timeout;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        putString(bundle, ExtraKey.ORDER_ID, orderId);
        // A null sign method writes no SIGN_METHOD extra at all, while the other three values are
        // always written.
        if (signMethod != null) {
            putParcelable(bundle, ExtraKey.SIGN_METHOD, signMethod);
        }
        putLong(bundle, ExtraKey.POLLING_INTERVAL, pollingInterval);
        putLong(bundle, ExtraKey.POLLING_TIMEOUT, pollingTimeout);
    }

    /**
     * True only for a non-null, non-empty order id, since TextUtils.isEmpty treats null and ""
     * alike.
     */
    public boolean hasOrderId() {
        return !TextUtils.isEmpty(orderId);
    }

}
