/*
 * Adds a preferred account and a reason to AuthIntent's extras. The values are read back from an
 * Intent or copied onto a base intent's settings.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class PreferAccountIntent2 extends AuthIntent {

    public String preferAccount;
    public String reason;

    public PreferAccountIntent2(Intent it) {
        super(it);
        this.preferAccount = getString(it, ExtraKey.PREFER_ACCOUNT);
        this.reason = getString(it, ExtraKey.REASON);
    }

    public PreferAccountIntent2(AuthIntent base, String preferAccount, String reason) {
        super(base);
        this.preferAccount = preferAccount;
        this.reason = reason;
    }

    /**
     * The inherited extras are written before the preferred account and the reason.
     */
    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);
        putString(bundle, ExtraKey.PREFER_ACCOUNT, preferAccount);
        putString(bundle, ExtraKey.REASON, reason);
    }
}
