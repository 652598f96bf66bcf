/*
 * Shows the one-click login screen once a mobile number prefetch finishes. onCreate loads the
 * account manager and settings for the game id and the server link configuration, then starts a
 * MobilePrefetchTask whose result builds and shows the LoginView. A prefetched number is offered
 * only when both number and operator are non-empty and the configuration has a link for that
 * operator. The package-visible fields are read by OneClickLoginListener and the callbacks it
 * creates through their outer reference, and loginView stays null until the prefetch result
 * arrives.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.MobilePrefetchTask;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.view.login.LoginView;

public class OneClickLoginActivity extends ButtonPresenter {
    /**
     * Also reached by the listener, which saves the agreement choice through its settings store.
     */
    AccountManager agreementManager;
    private AccountSettings agreementConfig;
    /**
     * Maps an operator to link title and URL, here and again when SwitchLoginCallback handles a
     * switch.
     */
    ServerConfig phoneRegionResolver;
    /**
     * Null until showLoginView runs; RelatedLoginCallback and SwitchLoginCallback call into it.
     */
    LoginView loginView;
    private LoginView.Builder viewBuilder;

    public OneClickLoginActivity(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.agreementManager = new AccountManager(this.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.request).getGameId());
        this.agreementConfig = this.agreementManager.getSettingsStore().getAccountSettings();
        this.phoneRegionResolver = new ConfigLoader(this.activity).load();
        new MobilePrefetchTask(this.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.request).getGameId(), 2, new MobilePrefetchTask.PrefetchCallback() {
            @Override
            public void onResult(boolean prefetched, String mobile, String operator) {
                OneClickLoginActivity.this.showLoginView(mobile, operator);
            }
        }).refresh(true, true);
    }

    private void showLoginView(String mobile, String operator) {
        // The builder takes the pair list from the same account config entry that the listener's
        // loadImage reads, plus the preferred account and reason from the request.
        this.viewBuilder = new LoginView.Builder(AccountConfig.load(this.activity, ((com.netease.mpay.intent.PreferAccountIntent2) this.request).getGameId()).getConfig(7).pairList).setPreferAccount(((com.netease.mpay.intent.PreferAccountIntent2) this.request).preferAccount).setReason(((com.netease.mpay.intent.PreferAccountIntent2) this.request).reason);
        // Both values must be non-empty; otherwise, or when no link exists for the operator, the
        // view is built without a prefilled number.
        if (!(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(operator))) {
            ServerConfig.LinkInfo link = this.phoneRegionResolver.getLink(operator);
            if (link != null) {
                this.viewBuilder.setLink(mobile, link.title, link.url);
            }
        }
        // Settings loaded in onCreate feed createButton, so a later change to them does not reach
        // this view.
        this.loginView = new LoginView(this.activity, this.viewBuilder, new OneClickLoginListener(this), createButton(this.agreementConfig));
        this.loginView.show();
    }

    /**
     * parseIntent routes through here, and every cast of request to PreferAccountIntent2 depends
     * on this returning one.
     */
    protected com.netease.mpay.intent.PreferAccountIntent2 wrapIntent(Intent intent) {
        return new com.netease.mpay.intent.PreferAccountIntent2(intent);
    }

    @Override
    protected com.netease.mpay.intent.GameIntent parseIntent(Intent intent) {
        return wrapIntent(intent);
    }
}
