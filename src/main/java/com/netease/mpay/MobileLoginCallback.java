package com.netease.mpay;

import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.login.ServiceRuleDialog;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.BaseSwitches;

/**
 * Handles the mobile login check; a number whose service rules are not yet accepted must accept
 * them in the rule dialog first.
 */
class MobileLoginCallback implements RequestCallback<BaseSwitches> {
    final OneClickLoginListener listener;
    final String phone;

    MobileLoginCallback(OneClickLoginListener oneClickLoginListener, String phone) {
        this.listener = oneClickLoginListener;
        this.phone = phone;
    }

    @Override
    public void onSuccess(BaseSwitches baseSwitches) {
        // With the rules accepted the login screen opens without the rule dialog.
        if (baseSwitches.ruleAccepted) {
            openMobileLogin(baseSwitches);
        } else {
            new ServiceRuleDialog(this.listener.outer.activity, new RuleDialogCallback(this, baseSwitches)).show();
        }
    }

    @Override
    public void onError(RequestCallback.ErrorCode2 errorCode, String message) {
        this.listener.outer.handleError(errorCode, message, null);
    }

    final void openMobileLogin(BaseSwitches baseSwitches) {
        // Passes the request without its callback so the result comes back through request code 6.
        ActivityLauncher.launch(this.listener.outer.activity, ActivityLauncher.ActivityType.MobileLoginActivity, new MobileLoginIntent(((com.netease.mpay.intent.PreferAccountIntent2) this.listener.outer.request).withoutCallback(), this.phone, null, MobileLoginIntent.IntentFlow.LOGIN, baseSwitches), null, Integer.valueOf(6));
    }
}
