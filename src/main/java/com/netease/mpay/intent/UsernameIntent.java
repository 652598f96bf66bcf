/*
 * Adds a client username to AuthIntent's extras. The username is read from an Intent or copied
 * onto a base intent's settings, and it is written after the inherited extras.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class UsernameIntent extends AuthIntent {

    public String clientUsername;

    public UsernameIntent(Intent intent) {
        super(intent);
        clientUsername = getString(intent, ExtraKey.CLIENT_USERNAME);
    }

    public UsernameIntent(AuthIntent base, String clientUsername) {
        super(base);
        this.clientUsername = clientUsername;
    }

    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);
        putString(bundle, ExtraKey.CLIENT_USERNAME, clientUsername);
    }

}
