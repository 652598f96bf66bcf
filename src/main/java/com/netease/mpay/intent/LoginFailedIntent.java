/*
 * An empty login-failure result with code 1003 that writes no extras.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

public class LoginFailedIntent extends ActivityResult {
    public LoginFailedIntent() {
        super(1003);
    }

    @Override
    void writeTo(Bundle output) {   }
}
