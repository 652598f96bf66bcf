/*
 * Runs the login screen. onCreate first loads the game's account store, settings, login config and
 * saved accounts. showLoginView then builds a LoginPage from them, or skips the page when a single
 * direct-login channel can log in on its own. The page reports user actions through viewListener,
 * which starts token, password, mobile, one-pass or channel logins through tasks and ApiManager.
 * Results come back through resultCallback or onActivityResult into handleResult, and most flows
 * end in handleCancel. Every method that reads accountManager, settings, loginSession or
 * loginGroup depends on onCreate having set them first.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.data.check.AccountCheck;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.Options;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.storage.LoginInfoStore;
import com.netease.mpay.login.storage.ShareLoginInfo;
import com.netease.mpay.login.storage.ShareLoginManager;
import com.netease.mpay.login.storage.ShareLoginStore;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.HelpInfoIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.login.AccountUnbindTask;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.MobilePrefetchTask;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.login.PasswordLoginRequest;
import com.netease.mpay.login.ServiceRuleDialog;
import com.netease.mpay.login.TokenLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.ActionInfo;
import com.netease.mpay.server.response.BaseSwitches;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.server.response.UserStatus;
import com.netease.mpay.view.login.LoginPage;
import com.netease.mpay.view.login2.UrsLoginPage;
import com.netease.mpay.view.widget.MobileNumberValidator;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.ContextUtils;
import com.netease.mpay.widget.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginController extends ButtonPresenter {
    /**
     * Set only in onCreate's branch where the request has both a callback and a game id; outside
     * that branch the screen finishes before any other method needs it.
     */
    AccountManager accountManager;
    /**
     * Saved accounts, loaded once in onCreate before the first render. onAccountRemove edits its
     * list so that later renders and the empty-list check see the removal.
     */
    AccountList snapshot;
    /**
     * Latest account for the request's user type, read after any switch-account handling.
     * isAccountChanged compares it with the store at exit, and any non-null value blocks auto
     * login.
     */
    private AccountInfo currentAccount;
    /**
     * Share-login entries after blocking. This is replaced only when snapshot has an account list;
     * otherwise it keeps its old value, which is null before the first render.
     */
    List<ShareLoginInfo> shareLogins;
    /**
     * Login config for the game. For the two user-ticket actions a copy is edited instead of the
     * loaded object, so items 1, 7, 24 and 25 disappear only for this screen.
     */
    AccountConfig loginSession;
    /**
     * Channel sections built from loginSession. onCreate's empty check and getAutoLoginAccount
     * both read its section and channel lists.
     */
    private ChannelInfo.ChannelData loginGroup;

    private AccountSettings settings;
    LoginPage loginView;
    /**
     * Orientation of the last render; onConfigurationChanged rebuilds the page only when the new
     * orientation differs from this.
     */
    private boolean landscape = false;
    /**
     * Handed to OnePassLoginTask. It is set from the request's needVerify when a one-pass link is
     * found, and from the prefetch result in onForgotPassword.
     */
    boolean oneKeyLogin = false;
    /**
     * Parameters of the last page built; hasPendingAutoLogin reads them and stays false while this
     * is null.
     */
    private LoginPage.LoginParams loginViewData = null;

    public LoginController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Builds the page parameters from the current state, may start auto login instead of showing a
     * page, then runs the actions that need a visible page. It can be called again through
     * refresh, and each call replaces loginView.
     */
    private void showLoginView() {
        if (isActivityDestroyed()) {
            return;
        }

        // Recorded before building, so that a later configuration change compares against the
        // orientation this page was laid out for.
        landscape = Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
        boolean rulesAgreement = isAgreed();
        // No privacy rule text is configured for the game, so the page shows its built-in one.
        String lastCountryCode = null;
        // Saved mobile numbers for channels 7 and 14 and the display name of item 1 are computed
        // on every render, so accounts removed since the last render drop out.
        loginViewData = new LoginPage.LoginParams(loginGroup, mobileAccounts(7),
                mobileAccounts(14),
                loginSession.findItem(1).getDisplayName(activity), rulesAgreement, lastCountryCode);
        // The two "other login" actions skip saved accounts, share logins, one-pass and auto
        // login, so the page offers only the channels.
        if (ActionIntent.LoginAction.SCAN_CODE_OTHER_LOGIN != ((ActionIntent) request).action
                && ActionIntent.LoginAction.GET_USER_TICKET_OTHER_LOGIN != ((ActionIntent) request).action) {
            loginViewData.setAccounts(
                    accountManager.getAccountStore().getLatestAccount(((ActionIntent) request).getUserType()),
                    snapshot);

            List<ShareLoginInfo> preFilteredShareLogins = ShareLoginManager.getLoginInfos(activity, ((ActionIntent) request).getGameId());
            Logger.log("ShareLogin: getPreFilteredShareLogins: " + preFilteredShareLogins.toString());
            if (snapshot != null && snapshot.accounts != null) {
                java.util.Set<String> accountNameList = ShareLoginManager.collectAccountNames(snapshot.accounts);
                // filterBlocked gets the set of saved account names together with the raw share
                // list; the page then receives whatever list results, or null.
                shareLogins = ShareLoginManager.filterBlocked(preFilteredShareLogins, accountNameList);
            }
            loginViewData.setUserList(shareLogins);

            // One-pass info needs both a token and extra data. The extra data is used as a key
            // into the server config's links; with no matching link, nothing is shown and
            // oneKeyLogin keeps its value.
            if (((ActionIntent) request).extraOnePass != null && !TextUtils.isEmpty(((ActionIntent) request).extraOnePass.token)
                    && !TextUtils.isEmpty(((ActionIntent) request).extraOnePass.extraData)) {
                ServerConfig config = new ConfigLoader(activity).load();
                ServerConfig.LinkInfo linkInfo = config.getLink(((ActionIntent) request).extraOnePass.extraData);
                if (linkInfo != null) {
                    oneKeyLogin = ((ActionIntent) request).extraOnePass.needVerify;
                    loginViewData.setOnePassInfo(((ActionIntent) request).extraOnePass.token, linkInfo.title, linkInfo.url);
                }
            }

            // Auto login is tried only when the page has no accounts. Returning here builds no
            // page, so loginView keeps its old value (null on the first run) and handleResult
            // builds the page later if the login comes back without finishing.
            if (loginViewData.isAccountEmpty() && tryAutoLogin()) {
                return;
            }
        }

        loginView = new LoginPage(activity, loginViewData, viewListener, createButton(settings));
        loginView.show();

        // Direct re-login hides the content and logs in with the last user's stored account, or
        // with the snapshot's first account when no last user is found. handleResult makes the
        // content visible again when a result arrives.
        if (ActionIntent.LoginAction.DIRECT_RE_LOGIN == ((ActionIntent) request).action) {
            setContentVisibility(View.INVISIBLE);
            AccountInfo account = null;
            if (!TextUtils.isEmpty(snapshot.lastUserId)) {
                account = accountManager.getAccountStore().findAccount(snapshot.lastUserId);
            }
            handleAccountSelect(null != account ? account : snapshot.accounts.get(0), null);
        }

        // A flag held in MpayRoute starts login code 24 once and is then cleared, so later
        // re-renders do not repeat it; handleCancel clears it as well.
        if (MpayRoute.getInstance().daShenLoginState.isEnabled()) {
            handleLoginCode(24);
            MpayRoute.getInstance().daShenLoginState.setEnabled(false);
        }
    }

    /**
     * The mobile accounts of a mobile channel (7 or 14) stored on this device, the latest first:
     * the mobile number as both key and value, as the mobile pages log in with the number.
     */
    private ArrayList<com.netease.mpay.config.KeyValue> mobileAccounts(int loginType) {
        ArrayList<com.netease.mpay.config.KeyValue> list = new ArrayList<com.netease.mpay.config.KeyValue>();
        for (AccountInfo account : accountManager.getAccounts().getAll()) {
            // Accounts of the right type but with no mobile number are left out, so the list can
            // be shorter than the number of accounts of that type.
            if (account.loginType == loginType && !TextUtils.isEmpty(account.mobile)) {
                com.netease.mpay.config.KeyValue entry = new com.netease.mpay.config.KeyValue();
                entry.key = account.mobile;
                entry.value = account.mobile;
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Reads the rule choice that onRuleChecked stores in Options.count: 1 means agreed and 2 means
     * refused. Only 1 returns true.
     */
    private boolean isAgreed() {
        Options options = accountManager.getSettingsStore().getOptions();
        switch (options.count) {
            case 1:
                return true;
            case 2:
                return false;
            default:
                // Never chosen: the user has to tick the rule first.
                return false;
        }
    }

    /**
     * True when the last page was built without accounts and the auto-login conditions still hold.
     * handleResult uses it to finish the screen rather than show a page that auto login replaced.
     */
    private boolean hasPendingAutoLogin() {
        return loginViewData != null && loginViewData.isAccountEmpty() && (null != getAutoLoginAccount());
    }

    /**
     * Reports whether the account in use at start was replaced. It returns false when there was no
     * usable current account (missing, not validated, disabled, or without id or token) or no
     * manager. It returns true when the store's latest account is no longer usable. Otherwise it
     * compares id and token; for example, the same uid with token t1 then t2 gives true.
     */
    private boolean isAccountChanged() {
        if (null == currentAccount || !currentAccount.validated || !currentAccount.enabled || null == currentAccount.userId || null == currentAccount.token) {
            return false;
        }

        if (null == accountManager) {
            return false;
        }

        AccountInfo latestAccount = accountManager.getAccountStore().getLatestAccount(((ActionIntent) request).getUserType());
        if (null == latestAccount || !latestAccount.validated || !latestAccount.enabled || null == latestAccount.userId || null == latestAccount.token) {
            return true;
        }

        return !currentAccount.userId.equals(latestAccount.userId) || !currentAccount.token.equals(latestAccount.token);
    }

    /**
     * Logs in with a stored token. On success ApiManager handles the response under request code 4
     * and routes its result into onActivityResult. On failure ApiManager handles the error first,
     * and its fail callback chooses between a channel re-login and a toast.
     */
    private void loginWithAccount(final AccountInfo accountInfo) {
        BaseLoginTask.LoginCallback loginCallback = new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String uid, LoginResponse3 extraInfo) {
                ApiManager.getInstance().handleLoginResponse(activity, ((ActionIntent) request).withoutCallback(), uid, extraInfo, null,
                        Integer.valueOf(4), new ApiManager.ActivityResultCallback() {
                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
                                LoginController.this.onActivityResult(requestCode, resultCode, data, result);
                            }
                        });
            }

            @Override
            public void onFailure(RequestCallback.ErrorCode2 errorCode, final String msg) {
                ApiManager.getInstance().handleLoginError(activity, ((ActionIntent) request), errorCode, accountInfo, null,
                        Integer.valueOf(4), new ApiManager.FailCallback() {
                            @Override
                            public void onFail() {
                                AccountInfo account = accountManager.getAccountStore().findAccount(accountInfo.userId);
                                // The token stored now is copied into accountInfo before choosing;
                                // this copy decides which branch handleAccountSelect takes.
                                accountInfo.token = null != account ? account.token : null;
                                // Falls back to channel re-login only when the account's channel
                                // is still available and the store holds no token for it; in every
                                // other case the message is only shown.
                                if (null != loginSession && loginSession.isItemAvailable(activity, accountInfo.loginType) && (null == account || TextUtils.isEmpty(account.token))) {
                                    handleAccountSelect(accountInfo, msg);
                                } else {
                                    toast(msg);
                                }
                            }
                        });
            }
        };

        TokenLoginTask task = new TokenLoginTask(activity, ((ActionIntent) request).getGameId(), ((ActionIntent) request).getUserType(),
                accountInfo.token, loginCallback);
        task.execute();
    }

    /**
     * Picks how to continue with a chosen account, checking in order. A non-null token starts a
     * token login. An allowed mobile account gets a toast and a page refresh so the number can be
     * entered again. A missing config, a null account or an unavailable channel gets only a toast.
     * Anything else re-logs in through the account's channel with request code 6, carrying msg as
     * extra.
     */
    private void handleAccountSelect(AccountInfo account, final String msg) {
        if (account != null && account.token != null) {
            loginWithAccount(account);
        } else if (account != null && AccountRules.isMobileAccount(account) && AccountCheck.isAllowed(account.loginType)) {
            toast(activity.getString(R.string.netease_mpay__err_login_expired_and_login_by_mobile));
            loginView.refreshPage();
        } else if (null == loginSession || null == account || !loginSession.isItemAvailable(activity, account.loginType)) {
            toast(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
        } else {
                // This branch is reached only when account.token is null, so the third argument is
                // always false here.
                ApiManager.LoginParams params = new ApiManager.LoginParams(account.loginType, false,
                        !TextUtils.isEmpty(account.token)).fillFromAccount(account).setExtra(msg);
                ApiManager.getInstance().loginWithParams(activity, ((ActionIntent) request).withoutCallback(), params, Integer.valueOf(6), resultCallback);
        }
    }

    /**
     * Shared by channel logins. A re-login result only shows its reason and leaves the page as it
     * is; every other result goes to onActivityResult and so to handleResult.
     */
    private ApiManager.ActivityResultCallback resultCallback = new ApiManager.ActivityResultCallback() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
            if (result instanceof ResultReLogin) {
                toast(((ResultReLogin) result).reason);
            } else {
                LoginController.this.onActivityResult(requestCode, resultCode, data, result);
            }
        }
    };


    /**
     * Callbacks from LoginPage. Each one turns a user action into a task, an activity launch, a
     * stored setting or a result for handleCancel.
     */
    private LoginPage.LoginListener viewListener = new LoginPage.LoginListener() {
        @Override
        public void onLoginStarted() {
            // Opens registration with request code 8; its result comes back through
            // onActivityResult.
            ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.RegistrationActivity,
                    ((ActionIntent) request), null, Integer.valueOf(8));
        }

        @Override
        public void onUserSelected(int loginCode) {
            handleLoginCode(loginCode);
        }

        @Override
        public void onChannelItemClick(View provider, TextView name, ChannelInfo channelInfo) {
            channelInfo.bind(activity, ((ActionIntent) request).getGameId(), provider, name);
        }

        @Override
        public void onLoadImage(ImageView imageView, int loginCode) {
            loginSession.getConfig(loginCode).loadImage(activity, ((ActionIntent) request).getGameId(), imageView);
        }

        // Removes the account's saved login info and puts its id on the share-login blacklist.
        // Share entries leave only the local share list; saved accounts also leave the snapshot
        // and are unbound on the server.
        @Override
        public void onAccountRemove(AccountInfo accountInfo) {
            if (accountInfo == null) {
                return;
            }
            new LoginInfoStore(activity).removeLoginInfo(accountInfo.userId);
            new ShareLoginStore(activity).addToBlackList(accountInfo.userId);

            if (shareLogins != null && accountInfo.fromShareLogin) {
                Iterator<ShareLoginInfo> iterator = shareLogins.iterator();
                while(iterator.hasNext()) {
                    ShareLoginInfo loginInfo = iterator.next();
                    if (TextUtils.equals(loginInfo.userId, accountInfo.userId)) {
                        // Only the first share entry with that user id is removed, and the loop
                        // stops at once.
                        shareLogins.remove(loginInfo);
                        break;
                    }
                }
            } else if (snapshot != null && snapshot.accounts != null) {
                snapshot.accounts.remove(accountInfo);
                new AccountUnbindTask(activity, ((ActionIntent) request).getGameId(), ((ActionIntent) request).getUserType(), accountInfo, false).execute();
            }
            // When both lists are now empty, for example after removing the last share entry while
            // the snapshot has no accounts, the page restarts in its no-account state.
            if ((shareLogins == null || shareLogins.size() < 1) && (snapshot == null || snapshot.accounts == null || snapshot.accounts.size() < 1)) {
                loginView.restart();
            }
        }

        @Override
        public void onTokenLogin(final String mobile) {
            // Checks the number format locally before asking the server about it. An invalid
            // number only shows a hint.
            if (MobileNumberValidator.isInvalid(mobile)) {
                toast(activity.getString(R.string.netease_mpay__login_input_mobile));
                return;
            }

            MobileCheckTask task = new MobileCheckTask(activity, ((ActionIntent) request).getGameId(), ((ActionIntent) request).getUserType(),
                    mobile, false, new RequestCallback<BaseSwitches>() {
                final void launchMobileLogin(final BaseSwitches switches) {
                    ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.MobileLoginActivity,
                            new MobileLoginIntent(((ActionIntent) request), mobile, null, MobileLoginIntent.IntentFlow.LOGIN, switches),
                            null, Integer.valueOf(6));
                }

                @Override
                public void onSuccess(final BaseSwitches response) {
                    // When the server reports the rule as not yet accepted, the rule dialog comes
                    // first. Agreeing launches mobile login with code 6; refusing does nothing,
                    // which leaves the user on the page.
                    if (response.ruleAccepted) {
                        launchMobileLogin(response);
                    } else {
                        new ServiceRuleDialog(activity, new ServiceRuleDialog.RuleListener() {
                            @Override
                            public void onRuleClick() {
                                openWebPage(ECardPayRequest.ECardPayType.MOBILE_SERVICE_RULE);
                                AnalyticsTracker.getInstance().trackPage(activity, "service_rule");
                            }

                            @Override
                            public void onAgree() {
                                launchMobileLogin(response);
                            }

                            @Override
                            public void onRefuse() {
                            }
                        }).show();
                    }
                }

                @Override
                public void onError(ErrorCode2 errorCode, String msg) {
                    toast(msg);
                }
            });

            task.execute();
        }

        @Override
        public void showDialog(String title, String content, DialogInterface.OnClickListener okListener, String cancelText,
                DialogInterface.OnClickListener cancelListener, boolean cancelable) {
            new MessageDialog(activity).show(title, content, okListener, cancelText, cancelListener, cancelable);
        }

        // Input is checked in order: empty account, email format, empty password. Each failure
        // shows a toast and returns before any request. A server failure shows the message and
        // calls loginResult.onCompleted. A success finishes through handleCancel directly, without
        // the platform-select check in handleResult.
        @Override
        public void onUrsLogin(String mail, String pwd, final UrsLoginPage.LoginCallback loginResult) {
            if (TextUtils.isEmpty(mail)) {
                toast(activity.getString(R.string.netease_mpay__login_err_no_input_account));
                return;
            }

            if (!ContactUtils.isEmail(mail)) {
                toast(ContactUtils.getServerString(activity, ((ActionIntent) request).getGameId(),
                        R.string.netease_mpay__login_err_format_template, 1));
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                toast(activity.getString(R.string.netease_mpay__login_input_login_password));
                return;
            }

            PasswordLoginRequest task = new PasswordLoginRequest(activity, ((ActionIntent) request).getGameId(), ((ActionIntent) request).getUserType(),
                    ((ActionIntent) request).isGuestBind, mail, pwd, new BaseLoginTask.LoginCallback() {
                @Override
                public void onFailure(RequestCallback.ErrorCode2 errorCode, final String msg) {
                    toast(msg);
                    loginResult.onCompleted();
                }

                @Override
                public void onSuccess(String uid, LoginResponse3 loginInfo) {
                    handleCancel(new ResultLoginData(uid, loginInfo));
                }
            });
            task.execute();
        }

        // Stores 1 for checked and 2 for unchecked; isAgreed reads these values on the next
        // render.
        @Override
        public void onRuleChecked(boolean isChecked) {
            Options options = accountManager.getSettingsStore().getOptions();
            options.count = isChecked ? 1 : 2;
            accountManager.getSettingsStore().saveOptions(options);
            AnalyticsTracker.getInstance().trackPage(activity, isChecked ? "agree" : "disagree");
        }

        @Override
        public void onGoBack() {
            // Steps back one page inside LoginPage without leaving the screen.
            loginView.popPage();
        }

        @Override
        public void onNavigateBack() {
            // Leaving from the first page ends the screen as a cancelled login.
            handleCancel(new LoginFailedIntent());
        }

        @Override
        public void onForgotPassword() {
            // Prefetches a mobile number for one-pass with type 5. oneKeyLogin is updated before
            // the checks. A missing link, number or key shows the switch-login message; otherwise
            // the page is prepared for one-pass with the link's title and url.
            new MobilePrefetchTask(activity, ((ActionIntent) request).getGameId(), 5, new MobilePrefetchTask.PrefetchCallback() {
                @Override
                public void onResult(final boolean oneKey, final String prefetchedMobile, final String linkKey) {
                    LoginController.this.oneKeyLogin = oneKey;
                    ServerConfig.LinkInfo result = new ConfigLoader(activity).load().getLink(linkKey);
                    if (null == result || TextUtils.isEmpty(prefetchedMobile) || TextUtils.isEmpty(linkKey)) {
                        toast(activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
                    } else {
                        loginView.onOnePassPrepared(prefetchedMobile, result.title, result.url);
                    }
                }
            }).refresh(false, false);
        }

        @Override
        public void onPhoneLogin(String url) {
            // Opens the given url and records the "other_rule" page view.
            openLink(url);
            AnalyticsTracker.getInstance().trackPage(activity, "other_rule");
        }

        // Same checks as onTokenLogin, but the server answers with a UserStatus. The dialog's rule
        // link comes from that response, and success launches the second mobile login activity
        // with code 6.
        @Override
        public void onAgreeLogin(final String mobile) {
            if (MobileNumberValidator.isInvalid(mobile)) {
                toast(activity.getString(R.string.netease_mpay__login_input_mobile));
                return;
            }

            MobileCheckTask task = new MobileCheckTask(activity, ((ActionIntent) request).getGameId(), ((ActionIntent) request).getUserType(),
                    mobile, false, new RequestCallback<UserStatus>() {
                final void launchMobile2Login(final UserStatus response) {
                    ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.Mobile2LoginActivity,
                            new MobileLoginIntent(((ActionIntent) request), mobile, null, MobileLoginIntent.IntentFlow.LOGIN, response),
                            null, Integer.valueOf(6));
                }

                @Override
                public void onSuccess(final UserStatus response) {
                    if (response.ruleAccepted) {
                        launchMobile2Login(response);
                    } else {
                        new ServiceRuleDialog(activity, new ServiceRuleDialog.RuleListener() {
                            @Override
                            public void onRuleClick() {
                                openLink(response.ruleUrl);
                                AnalyticsTracker.getInstance().trackPage(activity, "service_rule");
                            }

                            @Override
                            public void onAgree() {
                                launchMobile2Login(response);
                            }

                            @Override
                            public void onRefuse() {
                            }
                        }).show();
                    }
                }

                @Override
                public void onError(ErrorCode2 errorCode, String msg) {
                    toast(msg);
                }
            });

            task.execute();
        }

        @Override
        public void onOnePassLogin() {
            // Uses oneKeyLogin as set earlier by the request or the prefetch. If the server
            // requires an extra check, a related login activity is launched with code 1 and the
            // response's help info. Success sends the login on through sendRequest. An error shows
            // the message and switches the page back to the channel list.
            OnePassLoginTask loginTask = new OnePassLoginTask(activity, ((ActionIntent) request).getGameId(), ((ActionIntent) request).getUserType(),
                    new BaseLoginTask.LoginOptions(null, ((ActionIntent) request).isGuestBind), oneKeyLogin, 5, new OnePassLoginTask.OnePassCallback() {
                        @Override
                        public void onCheckRequired(ActionInfo extraInfo) {
                            final BaseSwitches switches = new BaseSwitches(extraInfo.required, true, true);
                            ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.MobileRelatedLoginActivity,
                                    new HelpInfoIntent(new MobileLoginIntent(((ActionIntent) request), extraInfo.title,
                                            null, MobileLoginIntent.IntentFlow.LOGIN, switches),
                                            extraInfo.message, extraInfo.url, extraInfo.options), null,
                                    Integer.valueOf(1));

                        }

                        @Override
                        public void onSuccess(final String uid, final LoginResponse3 loginInfo) {
                            sendRequest(uid, loginInfo);
                        }

                        @Override
                        public void onError(RequestCallback.ErrorCode2 errorCode, final String msg) {
                            toast(msg);
                            loginView.fallBackToChannel();
                        }
                    });
            loginTask.execute();
        }

        @Override
        public boolean shouldHideRule() {
            // The rule is hidden whenever a mobile number can be prefetched for this game.
            return MobilePrefetchTask.canPrefetch(activity, ((ActionIntent) request).getGameId());
        }

        @Override
        public void onAccountSelected(AccountInfo accountInfo) {
            // Saved accounts are read again from the store to get the current token; share-login
            // accounts are used as given. If the store no longer has the account, null goes on and
            // handleAccountSelect shows the expired message.
            if (!accountInfo.fromShareLogin) {
                accountInfo = accountManager.getAccountStore().findAccount(accountInfo.userId);
            }
            handleAccountSelect(accountInfo, null);
        }

        @Override
        public void showError(String msg) {
            toast(msg);
        }

        @Override
        public void onCancel() {
            // Opens the appeal flow with type 1.
            openAppeal(1);
        }

        @Override
        public void onMoreClick() {
            openWebPage(ECardPayRequest.ECardPayType.MOBILE_SERVICE_RULE);
            AnalyticsTracker.getInstance().trackPage(activity, "service_rule");
        }

        @Override
        public void onPrivacyRuleClick() {
            openWebPage(ECardPayRequest.ECardPayType.GLOBAL_PRIVACY_RULE);
            AnalyticsTracker.getInstance().trackPage(activity, "privacy_rule");
        }
    };

    /**
     * Rebuilds the whole page from the current state, recomputing lists and orientation.
     */
    private void refresh() {
        showLoginView();
    }

    /**
     * Used by most flows that end the screen. When the account changed since start, the caller's
     * callback first hears a logout of the old user id. Only a LoginFailedIntent is logged as
     * "cancel". The result then goes to the request, and the code-24 flag is cleared.
     */
    private void handleCancel(ActivityResult result) {
        if (null != ((ActionIntent) request).callback
                && isAccountChanged()) {
            ((ActionIntent) request).callback.onLogout(currentAccount.userId, false);
        }
        if (result instanceof LoginFailedIntent) {
            AnalyticsTracker.
                    logLoginFinish((Context) activity, ((ActionIntent) request).getGameId(), (Integer) null, "cancel");
        }
        ((ActionIntent) request).handleResult(activity, result);
        MpayRoute.getInstance().daShenLoginState.setEnabled(false);
    }

    /**
     * Returns the single channel to log in with automatically, or null. All of these must hold:
     * login mode 2, no current account, groups not loaded from cache, exactly one section, exactly
     * one channel in it, and a direct-login type. For example, one section with channels [X] where
     * X is direct gives X; two channels give null.
     */
    private ChannelInfo getAutoLoginAccount() {
        if (settings.loginMode != 2) {
            return null;
        }

        if (currentAccount != null || loginGroup.fromCache) {
            return null;
        }

        if (loginGroup.sections.size() != 1) {
            return null;
        }

        ArrayList<ChannelInfo> channelList = loginGroup.sections.get(0).channels;
        if (channelList.size() != 1) {
            return null;
        }

        ChannelInfo channelInfo = channelList.get(0);
        if (channelInfo == null || !AccountCheck.isDirectLogin(channelInfo.loginType)) {
            return null;
        }

        return channelInfo;
    }

    final void handleLoginCode(int loginCode) {
        // 10001 switches the login view to its second page instead of starting a login
        if (10001 == loginCode) {
            loginView.showSecondPage();
        } else {
            // Any other code starts a channel login with code 6; its results come back through
            // resultCallback.
            ApiManager.LoginParams params = new ApiManager.LoginParams(loginCode, true, false);
            ApiManager.getInstance().loginWithParams(activity, ((ActionIntent) request).withoutCallback(), params,
                    Integer.valueOf(6), resultCallback);
        }
    }

    protected ActionIntent createRequest(Intent intent) {
        // Each incoming intent is wrapped in an ActionIntent; the rest of the class casts request
        // back to this type.
        return new ActionIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is rebuilt before the first page exists or when only something other than
        // orientation changed.
        if (null != loginView){
            boolean landscape = Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
            if (this.landscape != landscape){
                refresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without both a callback and a game id nothing is loaded and the screen finishes as
        // cancelled.
        if (((ActionIntent) request).callback != null && ((ActionIntent) request).getGameId() != null) {
            accountManager = new AccountManager(activity, ((ActionIntent) request).getGameId());
            settings = accountManager.getSettingsStore().getAccountSettings();
            // Switch-account marks the latest account again and tells the caller it logged out.
            // With logoutOnSwitch, the second argument is true and the screen finishes here;
            // otherwise it is false and the login page follows.
            if (ActionIntent.LoginAction.SWITCH_ACCOUNT == ((ActionIntent) request).action) {
                AccountInfo account = accountManager.getAccountStore().getLatestAccount(((ActionIntent) request).getUserType());
                if (account != null && !TextUtils.isEmpty(account.userId)) {
                    accountManager.getAccountStore().setLatestAccount(account.userId, ((ActionIntent) request).getUserType());
                    if (((ActionIntent) request).callback != null) {
                        if (settings.logoutOnSwitch) {
                            ((ActionIntent) request).callback.onLogout(account.userId, true);
                            new ResultCanceled().finishActivity(activity);
                            return;
                        } else {
                            ((ActionIntent) request).callback.onLogout(account.userId, false);
                        }
                    }
                }
            }
            // Read after the switch handling, so isAccountChanged and auto login see the account
            // as it stands now.
            currentAccount = accountManager.getAccountStore().getLatestAccount(((ActionIntent) request).getUserType());
            loginSession = AccountConfig.load(activity, ((ActionIntent) request).getGameId());
            if (ActionIntent.LoginAction.GET_USER_TICKET_LOGIN == ((ActionIntent) request).action
                    || ActionIntent.LoginAction.GET_USER_TICKET_OTHER_LOGIN == ((ActionIntent) request).action) {
                loginSession = loginSession.copy();
                loginSession.loginEnabled = true;
                loginSession.removeItems(new ArrayList<Integer>() {{
                    add(1);
                    add(7);
                    add(24);
                    add(25);
                }});
            }

            boolean hideThirdAccountLogin = !settings.hideOtherChannels;
            loginGroup = loginSession.buildGroups(activity, hideThirdAccountLogin);
            try {
                // A config with no sections, or with an empty first section, gives nothing to
                // show, so the screen finishes as cancelled.
                if (null == loginGroup.sections || loginGroup.sections.isEmpty() || loginGroup.sections.get(0).channels.isEmpty()) {
                    new ResultCanceled().finishActivity(activity);
                    return;
                }
            } catch (Exception ignored) {}
            // Must be loaded before refresh, because showLoginView reads snapshot for accounts,
            // share-login filtering and direct re-login.
            snapshot = accountManager.getAccounts().loadAccounts();
            refresh();
            // The request's reason is shown after the page, so it appears on top of the page that
            // was just built.
            if (!TextUtils.isEmpty(((ActionIntent) request).reason)) {
                toast(((ActionIntent) request).reason);
            }
        } else {
            new ResultCanceled().finishActivity(activity);
        }
    }

    @Override
    protected void handleResult(ActivityResult result) {
        if (result instanceof ResultLoginData) {
            ResultLoginData resultLoginData = (ResultLoginData) result;
            AccountConfig config = AccountConfig.load(activity, ((ActionIntent) request).getGameId());
            if (config.switchable
                    && ContextUtils.isSupported()
                    && !((ActionIntent) request).isGuestBind
                    && -1 == resultLoginData.platform) {
                new AccountManager(activity, ((ActionIntent) request).getGameId()).getAccountStore().setLatestAccount(resultLoginData.uid, ((ActionIntent) request).getUserType());
                openPlatformSelect();
                return;
            }
            handleCancel(result);
            return;
        } else if (result instanceof LoginFailedIntent) {
            handleCancel(result);
            return;
        } else if (result instanceof ResultReLogin) {
            ResultReLogin r = (ResultReLogin) result;
            if (hasPendingAutoLogin() && !r.reLogin) {
                handleCancel(result);
            } else {
                // A requested re-login rebuilds the page before the content becomes visible again
                // and the reason is shown.
                if (r.reLogin) {
                    refresh();
                }
                setContentVisibility(View.VISIBLE);
                toast(r.reason);
            }
            return;
        }

        if (hasPendingAutoLogin()) {
            handleCancel(result);
        } else {
            // loginView is still null here when showLoginView returned early for auto login and
            // that login came back without finishing the screen.
            if (null == loginView) {
                showLoginView();
            }
            setContentVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the channel login for the single auto-login channel and returns true, or returns
     * false when getAutoLoginAccount finds none.
     */
    public boolean tryAutoLogin() {
        ChannelInfo channelInfo = getAutoLoginAccount();
        if (null != channelInfo) {
            handleLoginCode(channelInfo.loginType);
            return true;
        }

        return false;
    }

    @Override
    protected ActionIntent parseIntent(Intent intent) {
        return createRequest(intent);
    }

    @Override
    public void onAttach() {
        // Removes this request's callback from ApiManager's authentication callbacks before the
        // base attach runs.
        if (((ActionIntent) request).callback != null) {
            if (null != ApiManager.getInstance().authenticationCallbacks) {
                ApiManager.getInstance().authenticationCallbacks.removeCallback(((ActionIntent) request).callbackId);
            }
        }
        super.onAttach();
    }

    @Override
    public boolean isBackEnabled() {
        // Back pops a page inside LoginPage while it can; on the first page it ends the screen as
        // a cancelled login. It returns true in both cases.
        if (null != loginView && loginView.canGoBack()) {
            loginView.popPage();
        } else {
            handleCancel(new LoginFailedIntent());
        }
        return true;
    }
}
