/*
 * Reacts to the service rule dialog: viewing the rule opens its page and logs a page event,
 * agreeing opens mobile login, and refusing does nothing.
 */
package com.netease.mpay;

import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.ServiceRuleDialog;
import com.netease.mpay.server.response.BaseSwitches;
import com.netease.mpay.widget.AnalyticsTracker;

class RuleDialogCallback implements ServiceRuleDialog.RuleListener {
    final MobileLoginCallback loginCallback;
    final BaseSwitches switches;

    RuleDialogCallback(MobileLoginCallback mobileLoginCallback, BaseSwitches baseSwitches) {
        this.loginCallback = mobileLoginCallback;
        this.switches = baseSwitches;
    }

    @Override
    public void onRuleClick() {
        this.loginCallback.listener.outer.openWebPage(ECardPayRequest.ECardPayType.MOBILE_SERVICE_RULE);
        AnalyticsTracker.getInstance().trackPage(this.loginCallback.listener.outer.activity, "service_rule");
    }

    @Override
    public void onAgree() {
        // Uses the switches from the mobile check that opened this dialog.
        this.loginCallback.openMobileLogin(this.switches);
    }

    @Override
    public void onRefuse() {
    }
}
