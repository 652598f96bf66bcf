/*
 * Carries the SMS verification step's arguments. putExtras and the Intent constructor mirror each
 * other, keeping backResult under USERNAME, the mobile under RELATED_MOBILE and the mandatory flag
 * under FORCE_SMS.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Verifies a login by SMS: the account the login returns to when the step ends (backResult), the
 * masked mobile shown to the user and whether the step may be skipped.
 */
public class MobileVerifyIntent extends AuthIntent {

    public String backResult;
    public String mobile;
    public boolean mandatory;

    public MobileVerifyIntent(Intent intent) {
        super(intent);
        backResult = getString(intent, ExtraKey.USERNAME);
        mobile = getString(intent, ExtraKey.RELATED_MOBILE);
        mandatory = getBoolean(intent, ExtraKey.FORCE_SMS);
    }

    public MobileVerifyIntent(AuthIntent origin, String backResult, String mobile, boolean mandatory) {
        super(origin);
        this.backResult = backResult;
        this.mobile = mobile;
        this.mandatory = mandatory;
    }

    /** The login this step belongs to; its callback and designated account are this intent's own. */
    public AuthIntent getOriginIntent() {
        // Returns this same object rather than a separate parent intent, so callers that finish
        // the step act on this intent.
        return this;
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        putString(output, ExtraKey.USERNAME, backResult);
        putString(output, ExtraKey.RELATED_MOBILE, mobile);
        putBoolean(output, ExtraKey.FORCE_SMS, mandatory);
    }
}
