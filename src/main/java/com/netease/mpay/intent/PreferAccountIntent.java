/*
 * Extends an auth intent with a preferred account, a reason and a uid, all strings. The copy
 * constructor takes an existing AuthIntent so its auth data carries over, and putExtras calls the
 * parent first so those extras sit in the same Bundle as the three new keys the Intent constructor
 * reads back.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class PreferAccountIntent extends AuthIntent {
    public String preferAccount;
    public String reason;
    public String uid;

    public PreferAccountIntent(Intent intent) {
        super(intent);
        preferAccount = getString(intent, ExtraKey.PREFER_ACCOUNT);
        reason = getString(intent, ExtraKey.REASON);
        uid = getString(intent, ExtraKey.UID);
    }

    public PreferAccountIntent(AuthIntent intent, String preferAccount, String reason, String uid) {
        super(intent);
        this.preferAccount = preferAccount;
        this.reason = reason;
        this.uid = uid;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);
        putString(bundle, ExtraKey.PREFER_ACCOUNT, preferAccount);
        putString(bundle, ExtraKey.REASON, reason);
        putString(bundle, ExtraKey.UID, uid);
    }

}
