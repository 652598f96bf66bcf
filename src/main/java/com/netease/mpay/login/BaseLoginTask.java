/*
 * Shared skeleton for login tasks: a subclass supplies the request and the handling of the
 * response, while this class runs the request on a background TaskExecutor, merges the server
 * reply with the stored account, persists it and routes the result to the caller's LoginCallback.
 * execute builds a TaskContext, sends the request with the optional token and guest-bind data,
 * fills fields the server left empty from the current account, and hands the response to
 * onResponse, which normally ends in applyLoginResponse. On the UI side a real-name or
 * account-center step may run before notifyCallback reports the outcome.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.config.Options;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.storage.BitmapHolder;
import com.netease.mpay.storage.EncryptedFileStore;
import com.netease.mpay.login.storage.ShareLoginManager;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.task.AccountChangedTask;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.view.widget.AvatarLoader;

import java.util.ArrayList;

public abstract class BaseLoginTask extends BaseTask<LoginResponse3> {
    /**
     * Context of the latest execute run. notifyCallback and the related-account sync read it after
     * the background work, so both rely on execute having built it.
     */
    private TaskContext taskContext;
    protected LoginCallback callback;
    protected LoginOptions options;

    /**
     * Per-run state created at the start of execute: the account database, a server client, the
     * pay config and, when binding, the guest account.
     */
    public class TaskContext {

        private TaskExecutor task;

        protected AccountManager database;
        protected ServerClient<LoginResponse3> client;

        protected PayConfig user;

        protected AccountInfo guestAccount;

        /**
         * When binding is requested, the current account must be of type 2 with both a uid and a
         * token; otherwise this throws ParamException and no request is sent.
         */
        TaskContext(TaskExecutor task) throws ServerException {
            this.task = task;

            this.database = task.database;
            this.client = new ServerClient<LoginResponse3>(activity, userName, accountKey);
            this.user = task.getPayConfig();

            if (options.bind) {
                this.guestAccount = this.database.getAccounts().getCurrent(accountKey);
                if (null == guestAccount || 2 != this.guestAccount.type
                        || TextUtils.isEmpty(this.guestAccount.uid)
                        || TextUtils.isEmpty(this.guestAccount.token))
                    throw new ServerException.ParamException(activity
                            .getString(R.string.netease_mpay__login_err_not_guest_to_bind));
            } else
                this.guestAccount = null;

            // The executor's account is the guest while binding and null otherwise, until
            // completeTask replaces it.
            task.setAccount(options.bind ? guestAccount : null);
        }

        protected void completeTask(AccountInfo account) {
            task.setAccount(account);
        }

    }

    /**
     * The token is set on the request and also passed to shouldConfirm; bind makes the task attach
     * the current guest account to the login.
     */
    public static class LoginOptions {
        String token;
        boolean bind;

        public LoginOptions() {
            token = null;
            bind = false;
        }

        public LoginOptions(String token, boolean bind) {
            this.token = token;
            this.bind = bind;
        }
    }

    /**
     * onFailure has an empty default, so callers that only care about success need not override
     * it.
     */
    public interface LoginCallback {
        void onSuccess(String key, LoginResponse3 response);
        default void onFailure(RequestCallback.ErrorCode2 error, String message) {
        }
    }

    // Takes the server value when forced or non-empty, otherwise keeps the local one.
    private static String chooseValue(String local, String result, boolean pick) {
        // Example: with local "a" and result "", pick false keeps "a", while pick true yields "",
        // so mobile, email and verifyInfo are cleared when the server sends them empty.
        return (pick || !TextUtils.isEmpty(result)) ? result : local;
    }

    /**
     * Writes one login response into the account store. It builds or updates the AccountInfo,
     * folds in a previous guest account, stamps the last-login data, saves the account both as
     * current and in the capped recent list, stores related accounts, refreshes a linked account's
     * token and saves the avatar.
     */
    public static void applyLoginResponse(Activity activity, String userName, AccountManager account,
            String accountKey, LoginResponse3 response, AccountInfo user, AccountRules.RuleInfo rule,
            AvatarLoader avloader, boolean interactive) {
            
        AccountConfig.load(activity, userName).getConfig(response.accountType).apply(activity, userName);
        final boolean updateLastLogin;

        // A fresh AccountInfo is built from the response, but a stored record with the same uid
        // lends its positive lastLoginTime and loginCount, so the history is not reset.
        if (null == user) {
            user = new AccountInfo(response, true, true);
            AccountInfo existUser = account.getAccounts().findByUid(user.uid);
            if (null != existUser){
                if(existUser.lastLoginTime>0)
                    user.lastLoginTime = existUser.lastLoginTime;
                if(existUser.loginCount>0)
                    user.loginCount = existUser.loginCount;
            }
        } else {
            user.avatarUrl = chooseValue(user.avatarUrl, response.avatarUrl, false);
            user.token = chooseValue(user.token, response.token, false);
            user.previousUid = chooseValue(user.previousUid, response.previousUid, false);
            user.mobile = chooseValue(user.mobile, response.mobile, true);
            user.email = chooseValue(user.email, response.email, true);
            user.realnameVerified = response.realnameVerified;
            user.mobileBound = response.mobileBound;
            user.passwordSet = response.passwordSet;
            user.emailBound = response.emailBound;
            // A state of -1 in the response keeps the local state; verifyStatus below follows the
            // same rule.
            user.state = (-1 == response.state) ? user.state : response.state;
            user.setProfile(chooseValue(user.getProfile(true), response.profile, false));
            user.nickname = chooseValue(user.nickname, response.nickname, false);
            user.verifyInfo = chooseValue(user.verifyInfo, response.verifyInfo, true);
            user.userInfo = chooseValue(user.userInfo, response.userInfo, false);
            if(-1!=response.verifyStatus)
                user.verifyStatus = response.verifyStatus;
            user.validated = true;
            user.enabled = true;
        }

        // When the server reports a different previous uid, that stored account is removed, the
        // avatar cache is cleared, and its positive login history is carried over to the new
        // account.
        if (!TextUtils.isEmpty(response.previousUid) && !TextUtils.equals(response.uid, response.previousUid)) {
            AccountInfo existGuest = account.getAccounts().findByUid(response.previousUid);
            if (null != existGuest && TextUtils.equals(existGuest.uid, response.previousUid)) {
                account.getAccounts().removeAccount(existGuest.uid, existGuest.token);
                account.avatars().clear();
                if(existGuest.lastLoginTime>0)
                    user.lastLoginTime = existGuest.lastLoginTime;
                if(existGuest.loginCount>0)
                    user.loginCount = existGuest.loginCount;

            }
        }

        user.setRule(rule);
        // Only interactive logins under the "login" key count. Each one sets lastLoginTime to now
        // and bumps loginCount, so a count of 4 becomes 5.
        updateLastLogin = "login".equals(accountKey) && interactive;
        if (true == updateLastLogin) {
            user.lastLoginTime = System.currentTimeMillis();
            user.loginCount++;
        }

        // Share-login info is saved only for account types 1 and 7.
        if (response.accountType == 1 ||
            response.accountType == 7) {
            ShareLoginManager.saveLoginInfo(activity, userName, response);
        }
        // The account is saved under accountKey first, then again into the recent list capped by
        // the configured recentAccounts value.
        account.getAccounts().save(user, accountKey, interactive);

        account.getAccounts().saveWithLimit(user, new ConfigLoader(activity).load().recentAccounts);

        // Related accounts are stored as a list keyed by the response uid only when the list is
        // non-empty; a null or empty list leaves any stored list as it was.
        if (null != response.relatedAccounts && response.relatedAccounts.size() > 0){
            AccountList accounts = new AccountList();
            accounts.uid = response.uid;
            accounts.items
                    = response.relatedAccounts;
            account.accountLists().save(accounts);
        }

        // A linked account gets the new token only if its uid differs from the logged-in uid and
        // it is already stored with a non-empty token; it is saved as non-interactive.
        if(!TextUtils.isEmpty(response.linkedUid) && !TextUtils.equals(response.linkedUid, response.uid) && !TextUtils.isEmpty(response.linkedToken)){
            AccountInfo existGuest = account.getAccounts().findByUid(response.linkedUid);
            if(null!=existGuest && !TextUtils.isEmpty(existGuest.token)){
                existGuest.token = response.linkedToken;
                account.getAccounts().save(existGuest, accountKey, false);
            }
        }

        // The avatar is saved whenever an avatar id is present; if loadAvatar was never called,
        // the loader is null and a null holder is saved.
        if (!TextUtils.isEmpty(response.avatarId)) {
            BitmapHolder avatarHolder = null;
            if (null != avloader)
                avatarHolder = new BitmapHolder(avloader.load(response.avatarUrl), response.avatarUrl);
            account.avatars().save(response.avatarId, avatarHolder, false);
        }

    }

    protected BaseLoginTask(Activity activity, String userName, String accountKey,
            LoginOptions options, boolean autoRootTask, LoginCallback callback) {
        super(activity, userName, accountKey, null);
        // A null options object is replaced by the default, which has no token and no bind.
        this.options = (null != options ? options : new LoginOptions());
        this.callback = callback;
        // A task of a screen shows the loading dialog while it runs; the caller starts it once
        // the subclass has set its fields.
        if (autoRootTask)
            super.showLoading();
        initBridge();
    }

    /**
     * The body runs once per settings store, because bridgeNotified is set and saved before the
     * rest of the work and later calls return early. After marking the user as not new, it stores
     * the first type-2 account's avatar as the default avatar, but only when the type-2 config
     * enables showGuestAvatar and isQOrLater holds.
     */
    private void initBridge() {
        final AccountManager account = new AccountManager(activity, userName);
        final Options options = account.getSettingsStore().getOptions();
        if (options.bridgeNotified) {
            return;
        } else {
            options.bridgeNotified = true;
        }
        MPayBridge.markNotNewUser(activity);
        account.getSettingsStore().saveOptions(options);
        if (!(AccountConfig.load(activity, userName).getConfig(2).showGuestAvatar)
                || !EncryptedFileStore.isQOrLater())
            return;
        ArrayList<AccountInfo> guests = account.getAccounts().findByType(2);
        AccountInfo guest = null;
        if (null != guests && guests.size() > 0)
            guest = guests.get(0);

        if (null != guest && !TextUtils.isEmpty(guest.avatarUrl)) {
            account.avatars().saveDefault(new BitmapHolder(AvatarLoader.getInstance(activity).load(guest.avatarUrl), guest.avatarUrl));
        }
    }

    protected abstract BindableRequest createRequest(TaskContext context)
            throws ServerException;

    /**
     * Final, so every subclass gets the same order: build the context, reload accounts, send,
     * confirm, backfill from the stored account, then onResponse.
     */
    protected final LoginResponse3 execute(TaskExecutor task)
            throws ServerException {

        LoginResponse3 response = null;
        TaskContext context = taskContext = new TaskContext(task);

        // Reloads the stored accounts before any lookup below.
        context.database.getAccounts().reload();

        try {
            final BindableRequest request = createRequest(context);
            request.setToken(options.token);
            if(options.bind && null!=context.guestAccount && !TextUtils.isEmpty(context.guestAccount.uid)
                    && !TextUtils.isEmpty(context.guestAccount.token)) {
                request.setBindParam(new BindableRequest.RequestParam(context.guestAccount.uid,
                        context.guestAccount.token));
            }
            response = context.client.send(request);

            // When the response needs confirmation for this token, an AccountChangedTask decides;
            // a false answer throws ServerAbortException, which reaches onRequestError like any
            // request failure.
            if (response.shouldConfirm(options.token) && !(new AccountChangedTask(activity, userName, accountKey)
                    .execute(response.accountType).booleanValue())) {
                throw new ServerException.ServerAbortException();
            }

        } catch (ServerException e) {
            // The default onRequestError rethrows, so a failure ends execute; a subclass may
            // return a substitute response instead.
            response = onRequestError(context, e);
        }

        // should use old nickname and user info.
        if (response.accountType == 18 || 
            response.accountType == 1 ||
            response.accountType == 7) {
            // Empty fields are filled only when the current account matches the response uid or
            // its previous uid.
            AccountInfo accountInfo = context.database.getAccounts().getCurrent(accountKey);
            if (null != accountInfo &&
                (TextUtils.equals(accountInfo.uid, response.uid) || TextUtils.equals(accountInfo.uid, response.previousUid))) {
                if(TextUtils.isEmpty(response.userInfo)){
                    response.userInfo = accountInfo.userInfo;
                }
                if(TextUtils.isEmpty(response.nickname)) {
                    response.nickname = accountInfo.nickname;
                }
            }
        }

        // A verifyStatus of -1 takes the status, and an empty verifyInfo, from the matching
        // current account.
        if(-1==response.verifyStatus){
            AccountInfo accountInfo = context.database.getAccounts().getCurrent(accountKey);
            if (null != accountInfo &&
                    (TextUtils.equals(accountInfo.uid, response.uid) || TextUtils.equals(accountInfo.uid, response.previousUid))) {
                response.verifyStatus = accountInfo.verifyStatus;
                if(TextUtils.isEmpty(response.verifyInfo)){
                    response.verifyInfo = accountInfo.verifyInfo;
                }
            }
        }

        onResponse(context, response);

        return response;
    }

    protected LoginResponse3 onRequestError(TaskContext context, ServerException e)
            throws ServerException {
        throw e;
    }

    /**
     * Must be called before the task runs for avatars to be downloaded in applyLoginResponse.
     */
    public void loadAvatar() {
        avloader = AvatarLoader.getInstance(activity);
    }

    private AvatarLoader avloader;

    @Override
    @SuppressWarnings("unchecked")
    protected final void onTaskResult(TaskResult.Result taskResult, RequestCallback callback) {
        final TaskResult.Result<LoginResponse3> result = taskResult;
        dispatchResult(result, this.callback);

        if(result.succeeded && result.data!=null){
            AccountManager manager = new AccountManager(activity, userName);
            if (manager.getSettingsStore().getAccountSettings().syncRelatedAccounts) {
                new RunnableTask(new Runnable() {
                    @Override
                    public void run() {
                        if (null != result.data.relatedAccounts && result.data.relatedAccounts.size() > 0)
                            for (AccountList.Item item : result.data.relatedAccounts) {
                                taskContext.database.accountSync().sync(item.uid);
                            }
                    }
                }).start();
            }
        }
    }

    /**
     * A response needing real-name shows RealnameHelper: confirming marks realnameVerified and
     * reports success, while cancelling reports ERR_DEFAULT with code -1. A response needing the
     * account center shows AccountCenterHelper, whose non-null result replaces the original.
     * Anything else goes straight to notifyCallback.
     */
    protected void dispatchResult(
            TaskResult.Result<LoginResponse3> result,
            LoginCallback callback) {
        if (result.succeeded && null != result.data && result.data.needRealname) {
            RealnameHelper realnameHelper = new RealnameHelper(activity, userName, accountKey,
                    result.data, new RealnameHelper.RealnameListener() {
                        @Override
                        public void onConfirm() {
                            result.data.realnameVerified = true;
                            notifyCallback(result, callback);
                        }

                        @Override
                        public void onCancel() {
                            notifyCallback(
                                    TaskResult.Result.<LoginResponse3>fail(RequestCallback.ErrorCode2.ERR_DEFAULT, -1,
                                            "", null),
                                    callback);
                        }
                    });
            realnameHelper.show();
        } else if (result.succeeded && null != result.data && result.data.needsAccountCenter()) {
            AccountCenterHelper centerhelper = new AccountCenterHelper(activity, userName, accountKey,result.data,
                    new AccountCenterHelper.Listener(){
                @Override
                public void onResult(LoginResponse3 result_temp) {
                    TaskResult.Result<LoginResponse3> newResult = (null!=result_temp)?TaskResult.Result.success(result_temp):result;
                    notifyCallback(newResult, callback);
                }
            });

            centerhelper.show();
        } else {
            notifyCallback(result, callback);
        }
    }

    /**
     * Subclasses normally persist the response here through one of the saveLoginResult overloads.
     */
    protected abstract void onResponse(TaskContext context, LoginResponse3 response);

    /**
     * Updates the given stored account in place rather than building a new one.
     */
    protected void saveLoginResult(TaskContext context, LoginResponse3 response,
            AccountInfo user, AccountRules.RuleInfo rule, boolean interactive) {
        applyLoginResponse(activity, userName, context.database, accountKey, response, user,
                rule, avloader, interactive);
    }

    /**
     * Passes a null account, so applyLoginResponse builds a new AccountInfo from the response.
     */
    protected void saveLoginResult(TaskContext context, LoginResponse3 response,
            AccountRules.RuleInfo rule, boolean interactive) {
        applyLoginResponse(activity, userName, context.database, accountKey, response, null, rule, avloader, interactive);
    }

    @Override
    protected Object runInBackground(TaskExecutor task) throws ServerException {
        return execute(task);
    }

    /**
     * Wraps the LoginCallback in a RequestCallback for the base onTaskResult. Success reports the
     * device id from the last TaskContext as the key, so that path needs execute to have run.
     */
    protected void notifyCallback(
            TaskResult.Result<LoginResponse3> result,
            final LoginCallback callback) {
        super.onTaskResult(result, new RequestCallback<LoginResponse3>() {

            @Override
            public void onError(ErrorCode2 error, String message) {
                if (null != callback)
                    callback.onFailure(error, message);
            }

            @Override
            public void onSuccess(LoginResponse3 response) {
                if (null != callback) {
                    callback.onSuccess(taskContext.user.deviceId, response);
                }
            }
        });
    }
}
