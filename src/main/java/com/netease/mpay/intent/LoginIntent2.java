/*
 * Carries the set-password step's arguments between components. putExtras and the Intent
 * constructor mirror each other key by key, and the flow is stored as its enum ordinal.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Sets the password of a mobile account: the account id and name, its token, whether the step
 * may be skipped and the flow that asked for it.
 */
public class LoginIntent2 extends AuthIntent {

    public String accountId;
    public String account;
    public String token;
    public boolean mandatory;
    public MobileLoginIntent.IntentFlow flow;

    public LoginIntent2(Intent intent) {
        super(intent);
        accountId = getString(intent, ExtraKey.ACCOUNT_ID);
        account = getString(intent, ExtraKey.USERNAME);
        token = getString(intent, ExtraKey.TOKEN);
        mandatory = getBoolean(intent, ExtraKey.FORCE_SET_PASS);
        int f = getInt(intent, ExtraKey.MOBILE_LOGIN_FROM);
        // An absent, negative or out-of-range ordinal falls back to LOGIN: 5, with three flows
        // defined, becomes LOGIN instead of throwing.
        flow = f >= 0 && f < MobileLoginIntent.IntentFlow.values().length
                ? MobileLoginIntent.IntentFlow.values()[f] : MobileLoginIntent.IntentFlow.LOGIN;
    }

    public LoginIntent2(AuthIntent origin, String accountId, String account, String token, boolean mandatory,
                        MobileLoginIntent.IntentFlow flow) {
        super(origin);
        this.accountId = accountId;
        this.account = account;
        this.token = token;
        this.mandatory = mandatory;
        // A null flow also becomes LOGIN, so putExtras can call flow.ordinal() without a null
        // check.
        this.flow = flow != null ? flow : MobileLoginIntent.IntentFlow.LOGIN;
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        putString(output, ExtraKey.ACCOUNT_ID, accountId);
        putString(output, ExtraKey.USERNAME, account);
        putString(output, ExtraKey.TOKEN, token);
        putBoolean(output, ExtraKey.FORCE_SET_PASS, mandatory);
        // The flow is written as its ordinal, so reordering IntentFlow's values would change what
        // older extras decode to.
        putInt(output, ExtraKey.MOBILE_LOGIN_FROM, flow.ordinal());
    }
}
