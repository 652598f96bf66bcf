/*
 * Shows a mobile-binding form, checks a submitted number with the server and then opens the mobile
 * login screen. onCreate loads the account settings and config for the game id in the parsed
 * PreferAccountIntent2. It builds a MobileBindView from that config, the preferred account and the
 * reason, with a listener that handles submit, errors and navigation. A submitted number is
 * checked by MobileNumberValidator and then by MobileCheckTask. If the reply needs verification,
 * login opens at once; otherwise the user must first agree in a ServiceRuleDialog.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.PreferAccountIntent2;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.ServiceRuleDialog;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.UserStatus;
import com.netease.mpay.view.login.MobileBindInfo;
import com.netease.mpay.view.login.MobileBindView;
import com.netease.mpay.view.widget.MobileNumberValidator;
import com.netease.mpay.widget.AnalyticsTracker;

public class MobileBindActivity extends ButtonPresenter {

    public MobileBindActivity(FragmentActivity activity) {
        super(activity);
    }

    protected PreferAccountIntent2 createIntentParams(Intent intent) {
        return new PreferAccountIntent2(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These settings are handed to createButton to build the view's button.
        AccountSettings settings = new AccountManager(activity, ((PreferAccountIntent2)request).getGameId()).getSettingsStore().getAccountSettings();
        new MobileBindView(activity, new MobileBindInfo.Builder(AccountConfig.load(activity, ((PreferAccountIntent2)request).getGameId()).getConfig(14).pairList).setPreferAccount(((PreferAccountIntent2)request).preferAccount).setReason(((PreferAccountIntent2)request).reason), new MobileBindView.MobileBindListener() {
            @Override
            public void onMobileSubmit(String mobile) {
                // An invalid number stops here with a toast, so no request is sent.
                if (MobileNumberValidator.isInvalid(mobile)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_mobile));
                    return;
                }
                new MobileCheckTask(activity, ((PreferAccountIntent2)request).getGameId(), ((PreferAccountIntent2)request).getUserType(), mobile, false,
                    new RequestCallback<UserStatus>() {
                        @Override
                        public void onSuccess(UserStatus response) {
                            // needVerify skips the rule dialog. For example, when needVerify is
                            // false, the login screen opens only after onAgree.
                            if (response.needVerify) {
                                goLogin(response);
                            } else {
                                new ServiceRuleDialog(activity, new ServiceRuleDialog.RuleListener() {
                                    @Override
                                    public void onAgree() {
                                        goLogin(response);
                                    }

                                    // Refusing does nothing, so the user stays on the bind form
                                    // and nothing is launched.
                                    @Override
                                    public void onRefuse() {
                                    }

                                    @Override
                                    public void onRuleClick() {
                                        // The link opened comes from the reply's phone field, and
                                        // a service_rule page view is also tracked.
                                        openLink(response.phone);
                                        AnalyticsTracker.getInstance().trackPage(activity, "service_rule");
                                    }
                                }).show();

                            }
                        }

                        // Opens mobile login in the LOGIN flow with the original intent, the
                        // number and the server reply. The final 6 is passed to the launcher as it
                        // stands.
                        void goLogin(UserStatus response) {
                            ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.Mobile2LoginActivity,
                                    new MobileLoginIntent(((PreferAccountIntent2)request), mobile, null,
                                            MobileLoginIntent.IntentFlow.LOGIN,  response), null, 6);
                        }

                        @Override
                        public void onError(RequestCallback.ErrorCode2 errorCode, String message) {
                            // Errors go to the base-class handleError with no extra action here.
                            handleError(errorCode, message, null);
                        }
                    }).execute();
            }

            @Override
            public void showError(String toast) {
                toast(toast);
            }

            @Override
            public void onGoBack() {
                goBack();
            }

            @Override
            public void onNavigateBack() {
                navigateBack();
            }
        }, createButton(settings)).show();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntentParams(intent);
    }
}
