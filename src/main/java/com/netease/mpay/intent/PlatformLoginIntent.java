/*
 * Adds a platform number to the payment-callback intent's extras. It reads the number from an
 * Intent or takes it from the caller.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.PaymentCallback;

public class PlatformLoginIntent extends CallbackPaymentIntent {

    public int platform;

    public PlatformLoginIntent(Intent intent) {
        super(intent);

        platform = getInt(intent, ExtraKey.PLATFORM);
    }

    public PlatformLoginIntent(GameIntentArgs args, String orderId, int platform, String itemInfo,
                               PaymentCallback callback) {
        // The order id, item info and callback pass through. The parent's remaining arguments are
        // given null and false.
        super(args, orderId, itemInfo, null, false, callback);

        this.platform = platform;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);

        putInt(bundle, ExtraKey.PLATFORM, platform);
    }
}
