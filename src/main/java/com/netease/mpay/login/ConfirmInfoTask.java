/*
 * Refreshes three sets of login-related data in one background run and reports them through
 * ConfirmInfoCallback. These are the account settings from LoginRequest, the account config from
 * AccountConfigRequest, and the server config from ServerConfigRequest or local storage. The first
 * two are requested only when their cached copies are missing or expired. The server config is
 * fetched only when the stored one does not match the local version. Each response is persisted
 * through AccountManager stores or ConfigLoader and collected in mResult. The first
 * ServerException stops the run, and onTaskResult then passes whatever was collected, with an
 * error type, to the callback.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.data.accountcheck.AccountTypeChecker;
import com.netease.mpay.data.config.AccountExtra;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.ChannelConfigMap;
import com.netease.mpay.config.PairListItem;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.data.config.RealnameRule;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AccountConfigRequest;
import com.netease.mpay.server.request.LoginRequest;
import com.netease.mpay.server.request.ServerConfigRequest;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.ServerConfigResponse;
import com.netease.mpay.widget.NetworkUtils;
import com.netease.mpay.widget.TaskExecutor;
import com.netease.mpay.widget.network.ResourceException;
import com.netease.payconfirm.ConfirmApi;

import java.util.Date;

public class ConfirmInfoTask extends BaseTask<Void> {

    /**
     * Static and shared by every instance, so the body of execute runs for only one
     * ConfirmInfoTask at a time in the process.
     */
    static final Boolean DEBUG_LOCK = true;
    public interface ConfirmInfoCallback {
        void onSuccess(ConfirmInfoResult result);

        /**
         * Receives the partly filled result, holding the fields from phases that finished before
         * the failure.
         */
        void onError(ConfirmErrorType errorType,
                     String message,
                     ConfirmInfoResult result);
    }

    public enum ConfirmErrorType {
        ReadServerError,
        Unknown
    }

    /**
     * A field stays null when its phase was skipped because the cached copy was still valid, or
     * when that phase failed or never ran.
     */
    public static class ConfirmInfoResult {
        public AccountSettings info;
        public AccountConfig userInfo;
        public ServerConfig confirmInfo;
    }

    private ConfirmInfoCallback mCallback;
    private ConfirmInfoResult mResult;
    /**
     * Set by handleServerError; onTaskResult uses it to pick ReadServerError over Unknown.
     */
    private boolean mServerError = false;
    private AccountSettings mCacheInfo;
    private AccountConfig mCacheUserInfo;

    /**
     * Passed as the second argument to every ServerClient.send call in execute.
     */
    private boolean mForceRefresh;

    /**
     * Passes null clientId and callback to BaseTask, so results reach the caller through mCallback
     * from onTaskResult.
     */
    public ConfirmInfoTask(Activity context,
                           String productId,
                           AccountSettings cacheInfo,
                           AccountConfig cacheUserInfo,
                           ConfirmInfoCallback callback,
                           boolean forceRefresh) {
        super(context, productId, null, null);
        mCacheInfo = cacheInfo;
        mCacheUserInfo = cacheUserInfo;
        mCallback = callback;
        mForceRefresh = forceRefresh;
        super.enableCache();
        super.initialize();
    }

    /**
     * applyAccountVersion must run before saveSettings, because it compares the new version with
     * the settings still stored from the previous run.
     */
    private AccountSettings saveLoginResponse(TaskContext ctx, LoginResponse response) {
        applyAccountVersion(ctx.accountManager, response.settingsVersion);

        final AccountSettings settings = new AccountSettings();
        settings.fromResponse(response);
        ctx.accountManager.getSettingsStore().saveSettings(settings);
        AccountInfo current = ctx.accountManager.getAccounts().getCurrent();
        // When an account is current, the returned settings carry its uid, token, account type and
        // login type.
        if (current != null) {
            settings.uid = current.uid;
            settings.token = current.token;
            settings.accountType = current.type;
            settings.loginType = current.loginType;
        }

        // A non-null rule means updateRealnameRule changed something, so it is saved only in that
        // case.
        RealnameRule rule = updateRealnameRule(response, ctx.accountManager);
        if (rule != null) {
            ctx.accountManager.getSettingsStore().saveRealnameRule(rule);
        }

        if(settings.accountList != null) {
            // Image preloading is queued on TaskExecutor, so this method returns without waiting
            // for the images.
            com.netease.mpay.widget.TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (AccountList.Entry entry : settings.accountList.entries) {
                        ctx.accountManager.getImageLoader().preload(entry.accountName);
                    }
                }
            });
        }
        return settings;
    }

    /**
     * Takes the response values when the response disables the rule or raises the timeout;
     * otherwise returns null. Example: stored timeout 30 and response enabled with 60 updates it;
     * enabled with 20 leaves it and returns null; disabled always updates.
     */
    private RealnameRule updateRealnameRule(LoginResponse response, AccountManager accountManager) {
        boolean rulesChanged = false;
        RealnameRule realnameRule = accountManager.getSettingsStore().getRealnameRule();
        if (!response.realnameRuleEnabled || response.realnameRuleTimeout > realnameRule.timeout) {
            realnameRule.enabled = response.realnameRuleEnabled;
            realnameRule.timeout = response.realnameRuleTimeout;
            // Expiry is in seconds and becomes an absolute millisecond time; for example 3600
            // gives now plus 3,600,000 ms, while 0 or less stores 0.
            realnameRule.expireAt = response.realnameRuleExpiry > 0 ? new Date().getTime() + response.realnameRuleExpiry * 1000
                    : 0L;
            rulesChanged = true;
        }

        return rulesChanged ? realnameRule : null;
    }

    /**
     * Copies the response into a new ServerConfig, fills defaults for the network-test limits, and
     * saves it through ConfigLoader before returning it for mResult.
     */
    private ServerConfig saveServerConfig(TaskContext ctx, ServerConfigResponse response) {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.version = response.version;
        serverConfig.structVersion = 8L;
        serverConfig.uppayPackages = response.uppayPackages;
        serverConfig.externalUrlPrefixes = response.externalUrlPrefixes;
        serverConfig.webWhiteList = response.webWhiteList;
        // Non-positive values fall back to 3; for example, 0 gives 3 and 5 stays 5.
        serverConfig.netTestLimitTime = response.netTestLimitTime > 0 ? response.netTestLimitTime : 3;
        // Seconds become milliseconds; for example, 30 gives 30,000, and non-positive values give
        // 10 minutes, which is 600,000 ms.
        serverConfig.netTestLimitInterval = response.netTestLimitInterval > 0L ? (response.netTestLimitInterval * 1000L) : (10 * 60 * 1000L);
        serverConfig.serviceMailbox = response.serviceMailbox;
        serverConfig.serviceUrsFindPwd = response.serviceUrsFindPwd;
        serverConfig.serviceUrsAppeal = response.serviceUrsAppeal;
        serverConfig.serviceYdAppeal = response.serviceYdAppeal;
        serverConfig.serviceYdRegAgreement = response.serviceYdRegAgreement;
        serverConfig.serviceYdPrivacyAgreement = response.serviceYdPrivacyAgreement;
        serverConfig.servicePrivacyAgreement = response.servicePrivacyAgreement;
        serverConfig.escapeDictionary = response.escapeDictionary;
        serverConfig.pollingInterval = response.pollingInterval;
        serverConfig.pollingTimeout = response.pollingTimeout;
        serverConfig.pollingIntervalOfPayResult = response.pollingIntervalOfPayResult;
        serverConfig.pollingTimeoutOfPayResult = response.pollingTimeoutOfPayResult;
        serverConfig.pollingIntervalOfMcardResult = response.pollingIntervalOfMcardResult;
        serverConfig.pollingTimeoutOfMcardResult = response.pollingTimeoutOfMcardResult;
        serverConfig.recentAccounts = response.recentAccounts;
        serverConfig.rulesSummary = response.rulesSummary;
        serverConfig.rulesDetail = response.rulesDetail;
        serverConfig.rulesDeposit = response.rulesDeposit;
        serverConfig.rulesPayment = response.rulesPayment;
        serverConfig.aasCountryCodes = response.aasCountryCodes;
        serverConfig.depositJson = response.depositJson;
        serverConfig.onePass = response.onePass;
        serverConfig.ownershipConfirm = response.ownershipConfirm;
        serverConfig.overseaConfirm = response.overseaConfirm;

        serverConfig.invalidRealnameRuleHeader = response.invalidRealnameRuleHeader;
        serverConfig.invalidRealnameTimeout = response.invalidRealnameTimeout;

        new ConfigLoader(context).save(serverConfig);
        return serverConfig;
    }

    /**
     * Does nothing when the stored settings version already equals the new one. Otherwise it
     * stamps the new version onto the AccountExtra of each stored account whose type is checkable
     * and whose code is non-null. When the stored settings have checkEnabled off, every account is
     * skipped.
     */
    private void applyAccountVersion(AccountManager accountManager, long newAccountVersion) {
        AccountSettings settings = accountManager.getSettingsStore().getAccountSettings();
        if (settings.settingsVersion == newAccountVersion) {
            return;
        }

        for (AccountInfo info : accountManager.getAccountListStore().load().accounts) {
            if (!settings.checkEnabled || !AccountTypeChecker.isCheckable(info.type) || info.code == null) {
                continue;
            }
            AccountExtra extra = accountManager.getAccountInfoStore().get(info.code);
            extra.setVersion(newAccountVersion);
            accountManager.getAccountInfoStore().put(info.code, extra);
        }
    }

    /**
     * Runs the three phases in order, and handleServerError always rethrows. A failure in the
     * login phase therefore skips the account-config and server-config phases, and the exception
     * reaches BaseTask as a failed result.
     */
    protected Void execute(TaskContext ctx) throws ServerException {
        synchronized(DEBUG_LOCK) {
            mResult = new ConfirmInfoResult();
            PayConfig account = ctx.accountManager.getAccountStore().getCurrentAccount();
            // Requests settings when no cache was given or its expireAt is earlier than now in
            // milliseconds.
            if (mCacheInfo == null || mCacheInfo.expireAt < new Date().getTime()) {
                try {
                    ServerClient client = new ServerClient(context, productId, clientKey);
                    LoginResponse response =
                            (LoginResponse) client.send(new LoginRequest(productId, account != null ? account.sessionId : null), mForceRefresh);
                    // Applied before saving, so the push flag follows the response even though the
                    // settings are saved afterwards.
                    ConfirmApi.getInstance().setNgPushEnabled(response.ngPushEnabled);
                    mResult.info = saveLoginResponse(ctx, response);
                } catch (ServerException e) {
                    handleServerError(e);
                }
            }

            // A cached timestamp of -1 never expires; any other timestamp is refreshed once it is
            // earlier than now.
            if (mCacheUserInfo == null || ((mCacheUserInfo.timestamp != -1L) && mCacheUserInfo.timestamp < new Date().getTime())) {
                try {
                    // The stored channel item, if any, is sent with the request.
                    ChannelConfigMap map = ctx.accountManager.getChannelConfigStore().load();
                    PairListItem pairListItem = null;
                    if (map != null) {
                        pairListItem = map.getChannelConfig();
                    }
                    mResult.userInfo = new ServerClient<AccountConfig>(context, productId, clientKey).send(
                            new AccountConfigRequest(productId, account != null ? account.sessionId : null,
                                    AuthCompatUtils.isChineseRegion(context), pairListItem),
                            mForceRefresh);

                    PairListItem curPairListItem = null;
                    if (mResult.userInfo != null) {
                        curPairListItem = mResult.userInfo.getDefaultConfig();
                    }

                    // The default item is saved only when it has a non-empty name that differs
                    // from the stored one. For example, stored "a" and returned "b" rewrites the
                    // map, while returned "a" writes nothing. A map is created when none was
                    // stored.
                    if (curPairListItem != null && !TextUtils.isEmpty(curPairListItem.name)) {
                        if (pairListItem == null || !TextUtils.equals(pairListItem.name, curPairListItem.name)) {
                            if (map == null) {
                                map = new ChannelConfigMap();
                            }
                            map.setChannelConfig(curPairListItem);
                            ctx.accountManager.getChannelConfigStore().save(map);
                        }
                    }
                } catch (ServerException e) {
                    handleServerError(e);
                }
            }

            ServerConfig config = new ConfigLoader(context).load();
            // The stored config is reused only when isLocalVersion accepts the localVersion from
            // the stored account settings; otherwise it is fetched and saved again.
            if (config != null && config.isLocalVersion(ctx.accountManager.getSettingsStore().getAccountSettings().localVersion)) {
                mResult.confirmInfo = config;
            } else {
                try {
                    ServerClient client = new ServerClient(context, productId, clientKey);
                    ServerConfigResponse response =
                            (ServerConfigResponse) client.send(new ServerConfigRequest(), mForceRefresh);
                    mResult.confirmInfo = saveServerConfig(ctx, response);
                } catch (ServerException e) {
                    handleServerError(e);
                }
            }
            // Returns nothing, because the results travel in mResult.
            return null;
        }
    }

    // Flags a server read error when a resource is missing while the network is available, then rethrows
    private void handleServerError(ServerException e) throws ServerException {
        // Reflects only the latest failure; it is true only for code -2 with a missing-resource
        // reason while the network is up, so the same error while offline counts as Unknown.
        mServerError = -2 == e.getCode() &&
                ResourceException.Reason.isResourceMissing(e.getParam(0)) &&
                NetworkUtils.isNetworkAvailable(context);
        throw e;
    }

    /**
     * Runs BaseTask's handling first, then tells mCallback, passing mResult in both branches.
     */
    @Override
    protected void onTaskResult(TaskResult.Result result, RequestCallback callback) {
        super.onTaskResult(result, callback);
        if (mCallback != null) {
            if (result.success) {
                mCallback.onSuccess(mResult);
            } else {
                mCallback.onError(mServerError ? ConfirmErrorType.ReadServerError : ConfirmErrorType.Unknown,
                        result.message, mResult);
            }
        }
    }

    /**
     * BaseTask's background hook; it forwards to execute, so any ServerException from there
     * propagates to BaseTask.
     */
    @Override
    protected Object runInBackground(TaskContext taskContext)
            throws ServerException {
        return execute(taskContext);
    }
}
