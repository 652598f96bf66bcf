/*
 * Adds an is-login flag to AuthIntent's extras. The flag is read from an Intent or copied onto a
 * base intent's settings.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class LoginIntent extends AuthIntent {
    public boolean isLogin;

    public LoginIntent(Intent intent) {
        super(intent);
        isLogin = getBoolean(intent, ExtraKey.IS_LOGIN);
    }

    public LoginIntent(AuthIntent base, boolean isLogin) {
        super(base);
        this.isLogin = isLogin;
    }

    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);
        putBoolean(bundle, ExtraKey.IS_LOGIN, isLogin);
    }

}
