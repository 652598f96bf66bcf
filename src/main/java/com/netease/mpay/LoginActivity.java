/*
 * Presents the account login and binding page and turns its user actions into login requests.
 * onCreate builds an AccountManager and AccountConfig for the game, reads optional hint numbers
 * from channel config 7, and wires a BindPage listener whose callbacks check input, start
 * mobile-check or password login tasks, or launch other screens. Direct password logins, login
 * results returned by launched screens and back presses in the login flow all end in finishLogin.
 * finishLogin falls back to the stored account when it gets no result, records the latest account
 * for the user type, and reports through the game callback or the intent result.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.PasswordLoginRequest;
import com.netease.mpay.login.ServiceRuleDialog;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.BaseSwitches;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.view.login2.UrsLoginPage;
import com.netease.mpay.view.login.BindPage;
import com.netease.mpay.view.widget.MobileNumberValidator;
import com.netease.mpay.view.widget.WelcomeDialog;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.NetworkUtils;

import java.util.ArrayList;

public class LoginActivity extends ButtonPresenter {

    /**
     * Loaded once in onCreate; it supplies the page's login items and the display names returned
     * by getRegionName.
     */
    AccountConfig loginConfig;
    BindPage loginView;
    /**
     * Gives finishLogin the account store, both for the stored-account fallback and for recording
     * the latest account.
     */
    private AccountManager loginModel;

    public LoginActivity(FragmentActivity activity) {
        super(activity);
    }

    protected LoginIntent createParams(Intent intent) {
        return new LoginIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginModel = new AccountManager(activity, ((LoginIntent) request).getGameId());
        loginConfig = AccountConfig.load(activity, ((LoginIntent) request).getGameId());
        ChannelDetail mobileConfig = loginConfig.getConfig(7);
        // Stays null when hints are disabled or have no config. When both are set it becomes a
        // list, which is empty if "values" is missing; values ["a", 5] give the hints "a" and "5",
        // because optString turns non-string entries into text.
        ArrayList<String> hintNumbers = null;
        if (mobileConfig.hintEnabled && mobileConfig.hintConfig != null) {
            hintNumbers = new ArrayList<String>();
            org.json.JSONArray values = mobileConfig.hintConfig.optJSONArray("values");
            for (int i = 0; null != values && i < values.length(); i++) {
                hintNumbers.add(values.optString(i));
            }
        }
        loginView = new BindPage(activity, new BindPage.Options(loginConfig.getAvailableItems(activity)
                , hintNumbers), new BindPage.Listener() {
            @Override
            public String getRegionName(int loginType) {
                return loginConfig.findItem(loginType).getDisplayName(activity);
            }

            @Override
            public void onRegister() {
                ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.RegistrationActivity,
                        ((LoginIntent) request), null, Integer.valueOf(8));
            }

            @Override
            public void bindChannel(View capture, TextView target, ChannelInfo device) {
                device.bind(activity, ((LoginIntent) request).getGameId(), capture, target);
            }

            @Override
            public boolean isOptionEnabled() {
                return false;
            }

            @Override
            public void onOptionClick() {
            }

            @Override
            public void onForgotPassword() {
                openAppeal(1);
            }

            // navigateBack ends the screen through finishLogin when the request is in the login
            // flow, and otherwise uses the base behavior.
            @Override
            public void onSwitchToPassword() {
                navigateBack();
            }

            @Override
            public void onOpenAccountPicker(int loginType) {
                // The network is checked first, so without a connection the user gets a toast at
                // once and the typed login never starts.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ApiManager.getInstance().loginByType(activity, ((LoginIntent) request), loginType,
                            Integer.valueOf(10));
                } else {
                    toast(activity.getString(R.string.netease_mpay__network_err_server_read));
                }
            }

            @Override
            public void onRefresh() {
                loginView.refresh();
            }

            @Override
            public void onMobileLogin(final String phoneNumber) {
                // An invalid number stops with a toast. A valid one is checked on the server
                // first, and the reply's ruleAccepted decides whether the service rule dialog
                // appears before the mobile login screen.
                if (MobileNumberValidator.isInvalid(phoneNumber)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_mobile));
                } else {
                    new MobileCheckTask(activity, ((LoginIntent) request).getGameId(),
                            ((LoginIntent) request).getUserType(), phoneNumber, true,
                            new RequestCallback<BaseSwitches>() {
                                @Override
                                public void onFailure(RequestCallback.ErrorCode2 code, String message) {
                                    toast(message);
                                }

                                @Override
                                public void onSuccess(final BaseSwitches response) {
                                    if (response.ruleAccepted) {
                                        openMobileLogin(response);
                                    } else {
                                        // The service rules must be accepted before the mobile login page opens.
                                        new ServiceRuleDialog(activity, new ServiceRuleDialog.RuleListener() {
                                            @Override
                                            public void onAgree() {
                                                openMobileLogin(response);
                                            }

                                            // Refusing does nothing, so the user stays on this
                                            // page and the mobile login screen does not open.
                                            @Override
                                            public void onRefuse() {
                                            }

                                            // Opening the rules page does not answer the dialog;
                                            // it also records a "service_rule" page view.
                                            @Override
                                            public void onRuleClick() {
                                                openWebPage(ECardPayRequest.ECardPayType.MOBILE_SERVICE_RULE);
                                                AnalyticsTracker.getInstance().trackPage(activity, "service_rule");
                                            }
                                        }).show();
                                    }
                                }

                                // Hands the typed number and the server's switches to the mobile
                                // login screen in the LOGIN flow.
                                final void openMobileLogin(BaseSwitches response) {
                                    ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.MobileLoginActivity,
                                            new MobileLoginIntent(((LoginIntent) request), phoneNumber, null,
                                                    MobileLoginIntent.IntentFlow.LOGIN, response),
                                            null, Integer.valueOf(9));
                                }
                            }).execute();
                }
            }

            @Override
            public void onAccountLogin(String ursAccount, String ursPassword, final UrsLoginPage.LoginCallback loginCallback) {
                // The checks run in order, and only the first one that fails shows a toast. For
                // "abc" with a password, the format error appears; for an empty account, nothing
                // else is checked.
                if (TextUtils.isEmpty(ursAccount)) {
                    toast(activity.getString(R.string.netease_mpay__login_err_no_input_account));
                } else if (!ContactUtils.isEmail(ursAccount)) {
                    toast(ContactUtils.getServerString(activity, ((LoginIntent) request).getGameId(),
                            R.string.netease_mpay__login_err_format_template, 1));
                } else if (TextUtils.isEmpty(ursPassword)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_login_password));
                } else {
                    // The request's isGuestBind flag goes along with the credentials. A failure
                    // shows the server message and then tells the page through onCompleted, and a
                    // success leaves through finishLogin.
                    new PasswordLoginRequest(activity, ((LoginIntent) request).getGameId(),
                            ((LoginIntent) request).getUserType(), ((LoginIntent) request).isGuestBind, ursAccount,
                            ursPassword, new BaseLoginTask.LoginCallback() {
                        @Override
                        public void onFailure(RequestCallback.ErrorCode2 code, String message) {
                            toast(message);
                            loginCallback.onCompleted();
                        }

                        @Override
                        public void onSuccess(String clientData, LoginResponse3 response) {
                            finishLogin(new ResultLoginData(clientData, response));
                        }
                    }).execute();
                }
            }

            @Override
            public void onMessage(String message) {
                toast(message);
            }
        });
        loginView.show();
    }

    /**
     * In the login flow, back is consumed and treated as a login with no result, which can still
     * succeed through the stored-account fallback in finishLogin.
     */
    @Override
    public boolean isBackEnabled() {
        if (((LoginIntent) request).isLogin) {
            finishLogin(null);
            return true;
        } else {
            return super.isBackEnabled();
        }
    }

    @Override
    public void navigateBack() {
        if (((LoginIntent) request).isLogin) {
            finishLogin(null);
        } else {
            super.navigateBack();
        }
    }

    /**
     * A LoginFailedIntent goes through finishLogin's fallback only when isLogin is set. Outside
     * the login flow, failures and every result type other than ResultLoginData go to the base
     * handler.
     */
    @Override
    protected void handleResult(ActivityResult result) {
        ResultLoginData loginData;
        if (result instanceof ResultLoginData) {
            loginData = ((ResultLoginData) result);
        } else if (result instanceof LoginFailedIntent && ((LoginIntent) request).isLogin) {
            loginData = null;
        } else {
            super.handleResult(result);
            return;
        }
        finishLogin(loginData);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    private void finishLogin(ResultLoginData loginData) {
        // The fallback needs both a current account config with client data and a validated latest
        // account with a token for this user type. If either is missing, the result is a
        // LoginFailedIntent.
        if (loginData == null) {
            // Fall back to the stored account when no fresh login result is available.
            PayConfig config = loginModel.getAccountStore().getCurrentAccount();
            AccountInfo account = loginModel.getAccountStore().getLatestAccount(((LoginIntent) request).getUserType());
            if (config != null && !TextUtils.isEmpty(config.clientData) &&
                    account != null && account.validated && !TextUtils.isEmpty(account.token)) {
                loginData = new ResultLoginData(config.clientData, account);
            }
        }
        if (loginData == null) {
            ((LoginIntent) request).handleResult(activity, new LoginFailedIntent());
        } else {
            // Recorded before either reporting path, so a later lookup by this user type finds
            // this uid.
            loginModel.getAccountStore().setLatestAccount(loginData.uid, ((LoginIntent) request).getUserType());
            // With a callback the game is notified directly (and the screen ends with the result);
            // without one, the result is returned through the intent.
            if (((LoginIntent) request).callback != null) {
                WelcomeDialog welcomeDialog = new WelcomeDialog(activity,
                        ((LoginIntent) request).getGameId(), loginData.clientUsername, loginData.loginType,
                        ((LoginIntent) request).getUserType());
                welcomeDialog.show(loginData.nickname, loginData.avatarUrl);
                // isLogin chooses between the login-success and guest-bind-success callbacks. The
                // welcome dialog is shown first in both cases.
                if (((LoginIntent) request).isLogin) {
                    ((LoginIntent) request).callback.onLoginSuccess(new User(loginData));
                } else {
                    ((LoginIntent) request).callback.onGuestBindSuccess(new User(loginData));
                }
                loginData.finishActivity(activity);
            } else {
                ((LoginIntent) request).handleResult(activity, loginData);
            }
        }
    }

}
