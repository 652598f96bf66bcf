/*
 * Turns LoginView events into actions on the one-click login activity. It records the agreement
 * choice, opens rule pages and link URLs with analytics, checks a typed phone number, runs
 * one-pass login and reruns the prefetch to switch numbers. Asynchronous results go to
 * MobileLoginCallback, RelatedLoginCallback and SwitchLoginCallback, each holding this listener
 * and reaching the activity through its outer field.
 */
package com.netease.mpay;

import android.widget.ImageView;

import com.netease.mpay.config.Options;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.MobilePrefetchTask;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.view.login.LoginView;
import com.netease.mpay.view.widget.MobileNumberValidator;
import com.netease.mpay.widget.AnalyticsTracker;

class OneClickLoginListener implements LoginView.Listener {
    /**
     * The callbacks this listener creates reach the activity's fields and methods through this
     * reference.
     */
    final OneClickLoginActivity outer;

    OneClickLoginListener(OneClickLoginActivity oneClickLoginActivity) {
        this.outer = oneClickLoginActivity;
    }

    @Override
    public void onAgreementChecked(boolean agreed) {
        Options options = this.outer.agreementManager.getSettingsStore().getOptions();
        // Stores 1 when agreed and 2 when declined, then writes the whole options object back.
        options.count = agreed ? 1 : 2;
        this.outer.agreementManager.getSettingsStore().saveOptions(options);
        AnalyticsTracker.getInstance().trackPage(this.outer.activity, agreed ? "agree" : "disagree");
    }

    @Override
    public void onGoBack() {
        this.outer.goBack();
    }

    @Override
    public void showError(String message) {
        this.outer.toast(message);
    }

    @Override
    public boolean isOnePassEnabled() {
        // One-pass login is offered only when a prefetch is possible for this game id.
        return MobilePrefetchTask.canPrefetch(this.outer.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getGameId());
    }

    @Override
    public void onRelatedLogin() {
        // The result goes to RelatedLoginCallback, which launches the related-login screen, sends
        // the login request, or shows the error and stops loading.
        new OnePassLoginTask(this.outer.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getGameId(), ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getUserType(), ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).toAccountInfo(), false, 5, new RelatedLoginCallback(this)).execute();
    }

    @Override
    public void onNavigateBack() {
        this.outer.navigateBack();
    }

    @Override
    public void onOtherRuleClick(String url) {
        this.outer.openLink(url);
        AnalyticsTracker.getInstance().trackPage(this.outer.activity, "other_rule");
    }

    @Override
    public void onPrivacyRuleClick() {
        this.outer.openWebPage(ECardPayRequest.ECardPayType.GLOBAL_PRIVACY_RULE);
        AnalyticsTracker.getInstance().trackPage(this.outer.activity, "privacy_rule");
    }

    @Override
    public void onServiceRuleClick() {
        this.outer.openWebPage(ECardPayRequest.ECardPayType.MOBILE_SERVICE_RULE);
        AnalyticsTracker.getInstance().trackPage(this.outer.activity, "service_rule");
    }

    @Override
    public void onSubmitPhone(String phone) {
        // An invalid number ends here with a prompt toast and no request.
        if (MobileNumberValidator.isInvalid(phone)) {
            this.outer.toast(this.outer.activity.getString(R.string.netease_mpay__login_input_mobile));
        } else {
            // MobileLoginCallback opens mobile login with this number, first through the rule
            // dialog when the rules are not accepted.
            new MobileCheckTask(this.outer.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getGameId(), ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getUserType(), phone, false, new MobileLoginCallback(this, phone)).execute();
        }
    }

    @Override
    public void onSwitchLogin() {
        // Unlike onCreate, this refresh passes false for both flags; SwitchLoginCallback then
        // switches the view to the new number or shows a toast.
        new MobilePrefetchTask(this.outer.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getGameId(), 5, new SwitchLoginCallback(this)).refresh(false, false);
    }

    @Override
    public void loadImage(ImageView imageView) {
        // Uses the same config entry index as showLoginView, so the image and the view's pair list
        // come from one entry.
        AccountConfig.load(this.outer.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getGameId()).getConfig(7).loadImage(this.outer.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.outer.request).getGameId(), imageView);
    }
}
