/*
 * Carries an access token together with the authentication extras inherited from AuthIntent. The
 * token is read back from an Intent or taken from the caller, and it is written to the bundle
 * after the parent's extras.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class AccessTokenIntent extends AuthIntent {

    public String accessToken;

    public AccessTokenIntent(Intent intent) {
        super(intent);
        accessToken = getString(intent, ExtraKey.ACCESS_TOKEN);
    }

    public AccessTokenIntent(AuthIntent base, String accessToken) {
        super(base);
        this.accessToken = accessToken;
    }

    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);
        putString(bundle, ExtraKey.ACCESS_TOKEN, accessToken);
    }

}
