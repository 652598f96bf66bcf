/*
 * Extends the mobile login intent with three UserStatus fields, sent as separate extras and
 * rebuilt into a new UserStatus when read back.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.UserStatus;

/**
 * A login by a code sent to the mobile number: the number and the state the server gave for it
 * (extras: status 1 the code comes by SMS, 2 by voice call; bound, has a password).
 */
public class CaptchaIntentParams extends MobileLoginIntent {
    public UserStatus extras;

    public CaptchaIntentParams(Intent intent) {
        super(intent);
        extras = new UserStatus();
        extras.status = getInt(intent, ExtraKey.MOBILE_LOGIN_VERIFY_STATUS);
        extras.bound = getBoolean(intent, ExtraKey.MOBILE_LOGIN_BOUND);
        extras.hasPassword = getBoolean(intent, ExtraKey.MOBILE_LOGIN_HAS_PASSWORD);
    }

    public CaptchaIntentParams(AuthIntent origin, String mobile, UserStatus status) {
        // The same status object becomes both the parent's switches and extras, and the flow is
        // always LOGIN. After a trip through an Intent the two are separate objects, each rebuilt
        // from its own extras.
        super(origin, mobile, null, IntentFlow.LOGIN, status);
        extras = status;
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        putInt(output, ExtraKey.MOBILE_LOGIN_VERIFY_STATUS, extras.status);
        putBoolean(output, ExtraKey.MOBILE_LOGIN_BOUND, extras.bound);
        putBoolean(output, ExtraKey.MOBILE_LOGIN_HAS_PASSWORD, extras.hasPassword);
    }
}
