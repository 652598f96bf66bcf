/*
 * Reports whether pay goes through the ally SDK and whether pay is switched off, based on the
 * ALLY_PAY and PAY_DISABLED int props. initAsync reads both on a new thread, so the getters return
 * false until that thread finishes.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

/**
 * Decides, for a channel with an "allysdk" child, whether pay goes through the ally SDK or is
 * switched off. The flags come from the ALLY_PAY and PAY_DISABLED props, read by initAsync.
 */
public class PayChannelManager {
    private final SdkBase base;
    /**
     * volatile makes the worker thread's writes visible to whatever thread calls the getters
     * later.
     */
    private volatile boolean allyPay = false;
    private volatile boolean disabled = false;

    public PayChannelManager(SdkBase base) {
        this.base = base;
    }

    public void initAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only exactly 1 turns a flag on: a prop of 1 gives true, while 0, 2 or a missing
                // value give false.
                allyPay = 1 == base.getPropInt("ALLY_PAY", 0);
                disabled = 1 == base.getPropInt("PAY_DISABLED", 0);
                UniSdkUtils.d("UniSDK PayChannelManager", "allyPay=" + allyPay + ", disabled=" + disabled);
            }
        }).start();
    }

    /**
     * Returns false if called before initAsync or before its thread has run.
     */
    public boolean allyPayEnabled() {
        return allyPay;
    }

    public boolean payDisabled() {
        return disabled;
    }
}
