/*
 * Carries the paying account and a deposit flag through a launch intent's extras. The Intent
 * constructor reads both back, putExtras writes them after the game args of the super class, and
 * the copy constructor lets a later screen inherit both from the screen before it.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base for the pay screens' intents: the paying account and whether the screen tops up a deposit
 * rather than paying an order.
 */
public class PayIntent extends GameIntent {

    public String accountId;
    public boolean isDeposit;

    public PayIntent(Intent intent) {
        super(intent);
        // isDeposit is read from the IS_PREPAY key, the same key putExtras writes it under.
        // Because putExtras writes only true, a false flag travels as an absent key.
        accountId = getString(intent, ExtraKey.ACCOUNT_ID);
        isDeposit = getBoolean(intent, ExtraKey.IS_PREPAY);
    }

    public PayIntent(GameIntentArgs args, String accountId, boolean isDeposit) {
        super(args);
        this.accountId = accountId;
        this.isDeposit = isDeposit;
    }

    /**
     * Copies the game args, account and deposit flag of another pay intent; a result screen starts
     * from the intent of the screen it reports on.
     */
    public PayIntent(PayIntent other) {
        this(other.getArgs(), other.accountId, other.isDeposit);
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        // Only set values are written: a result intent writes its pay params into the same bundle
        // after its own fields, and their unset account or deposit flag must not clear the result's.
        if (accountId != null) {
            putString(extras, ExtraKey.ACCOUNT_ID, accountId);
        }
        if (isDeposit) {
            putBoolean(extras, ExtraKey.IS_PREPAY, true);
        }
    }
}
