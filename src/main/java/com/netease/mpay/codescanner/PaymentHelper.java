/*
 * Opens the pay checkstand for a scanned order, paid by the given account. It wraps the game id,
 * user type and config in intent args once, at construction, and reuses them for every pay.
 */
package com.netease.mpay.codescanner;

import android.app.Activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PaymentCallback;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.CallbackPaymentIntent;
import com.netease.mpay.intent.GameIntent;

/**
 * Pays a scanned order on this device: the checkstand opens for the order and the account it is
 * paid by; how the pay ended reaches the callback.
 */
public class PaymentHelper {
    private final Activity activity;
    private final GameIntent.GameIntentArgs args;

    public PaymentHelper(Activity activity, MpayConfig config, String gameId, String userType) {
        this.activity = activity;
        // Built once here, so every pay from this helper uses the same game, user type and config.
        this.args = new GameIntent.GameIntentArgs(gameId, userType, config);
    }

    /** channel: the pay channel to use, null to let the user choose; requestCode: null for none. */
    public void pay(String orderId, String channel, AccountInfo account, Integer requestCode, PaymentCallback callback) {
        // The boolean tells the checkstand that a channel was chosen, true exactly when channel is
        // non-null. account must not be null, since its uid is read here.
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.PayCheckstandActivity,
                new CallbackPaymentIntent(args, orderId, account.uid, channel, channel != null, callback), null, requestCode);
    }
}
