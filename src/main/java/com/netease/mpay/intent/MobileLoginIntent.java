/*
 * Base of the mobile login intents. It holds the mobile number, the starting flow and a
 * BaseSwitches object, writes them as flat extras in putExtras and rebuilds them in the Intent
 * constructor. Subclasses call super.putExtras first and then add their own keys. They use the
 * protected copy constructor to take these three values from an existing intent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.BaseSwitches;

/**
 * Login by mobile number: the number, the flow that opened the screen and the switches of the
 * mobile login step. The switches travel as plain extras.
 */
public class MobileLoginIntent extends AuthIntent {

    /**
     * Where the mobile step was started from. Sent as ordinal, so append new values at the end.
     */
    public enum IntentFlow {
        LOGIN,
        USER_CENTER,
        PREPAY
    }

    public String mobile;
    public IntentFlow flow;
    public BaseSwitches switches;

    public MobileLoginIntent(Intent intent) {
        super(intent);
        mobile = getString(intent, ExtraKey.RELATED_MOBILE);
        int f = getInt(intent, ExtraKey.MOBILE_LOGIN_FROM);
        // An absent or unknown flow reads as LOGIN.
        flow = f >= 0 && f < IntentFlow.values().length ? IntentFlow.values()[f] : IntentFlow.LOGIN;
        // The switches are rebuilt from four booleans and a string, so a new BaseSwitches field
        // must be added both here and in putExtras.
        switches = new BaseSwitches(getBoolean(intent, ExtraKey.SWITCH_REQUIRED),
                getBoolean(intent, ExtraKey.SWITCH_SWITCHABLE), getBoolean(intent, ExtraKey.SWITCH_BINDABLE));
        switches.ruleAccepted = getBoolean(intent, ExtraKey.SWITCH_RULE_ACCEPTED);
        switches.ruleUrl = getString(intent, ExtraKey.SWITCH_RULE_URL);
    }

    /**
     * The mobile info argument is not kept; callers pass null.
     */
    public MobileLoginIntent(AuthIntent origin, String mobile, Object mobileInfo, IntentFlow flow, BaseSwitches switches) {
        super(origin);
        this.mobile = mobile;
        this.flow = flow != null ? flow : IntentFlow.LOGIN;
        // Null switches become all-false, so putExtras never reads fields through null.
        this.switches = switches != null ? switches : new BaseSwitches(false, false, false);
    }

    protected MobileLoginIntent(MobileLoginIntent other) {
        // The copy shares one BaseSwitches object with other, so a change to either intent's
        // switches shows in both.
        this(other, other.mobile, null, other.flow, other.switches);
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        putString(output, ExtraKey.RELATED_MOBILE, mobile);
        putInt(output, ExtraKey.MOBILE_LOGIN_FROM, flow.ordinal());
        putBoolean(output, ExtraKey.SWITCH_REQUIRED, switches.required);
        putBoolean(output, ExtraKey.SWITCH_SWITCHABLE, switches.switchable);
        putBoolean(output, ExtraKey.SWITCH_BINDABLE, switches.bindable);
        putBoolean(output, ExtraKey.SWITCH_RULE_ACCEPTED, switches.ruleAccepted);
        putString(output, ExtraKey.SWITCH_RULE_URL, switches.ruleUrl);
    }
}
