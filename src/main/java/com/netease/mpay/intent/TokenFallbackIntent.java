/*
 * Adds two flags to AuthIntent's extras: whether to try a stored token if the login fails, and
 * whether to select a new account.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class TokenFallbackIntent extends AuthIntent {

    public boolean tryTokenIfFailed;
    public boolean selectNewAccount;

    public TokenFallbackIntent(Intent intent) {
        super(intent);
        tryTokenIfFailed = getBoolean(intent, ExtraKey.TRY_TOKEN_IF_FAILED);
        selectNewAccount = getBoolean(intent, ExtraKey.SELECT_NEW_ACCOUNT);
    }

    public TokenFallbackIntent(AuthIntent base, boolean tryTokenIfFailed, boolean selectNewAccount) {
        super(base);
        this.tryTokenIfFailed = tryTokenIfFailed;
        this.selectNewAccount = selectNewAccount;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        // The inherited extras come first, then both flags, which are written on every call.
        super.putExtras(bundle);
        putBoolean(bundle, ExtraKey.TRY_TOKEN_IF_FAILED, tryTokenIfFailed);
        putBoolean(bundle, ExtraKey.SELECT_NEW_ACCOUNT, selectNewAccount);
    }

}
