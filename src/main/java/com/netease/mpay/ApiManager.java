/*
 * Turns SDK calls into screen launches through ActivityLauncher, each screen getting an intent
 * object (an AuthIntent or a wrapper around one) that carries the game args and the caller's
 * callback. Login runs through loginByChannel, which picks a target from the channel's config and
 * the device state. handleLoginResponse and handleLoginError route follow-up steps (SMS verify,
 * set password, security prompt), and dispatchActivityResult folds finished results back into an
 * ActivityResultCallback. init stores the per-game MpayConfig and builds the real-name API, so it
 * belongs before the calls that read them. Static apiAvailable and lastActivityHash, set by
 * updateApiState and restored by a delayed ApiResetTask, gate checkEnterRate together with a
 * one-second throttle per entry id.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.mpay.ActivityLauncher.ActivityType;
import com.netease.mpay.ActivityLauncher.LaunchOptions;
import com.netease.mpay.MpayRoute.CallbackInfo;
import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.mpay.codescanner.QrScannerOptions;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.data.check.AccountCheck;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.data.model.NetTestRecord;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.storage.LoginInfoStore;
import com.netease.mpay.intent.AccessTokenIntent;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthCallbackIntent;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.ExtraOnePass;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.GameIntent.GameIntentArgs;
import com.netease.mpay.intent.GetCredentialsIntent;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.LoginIntent2;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileVerifyIntent;
import com.netease.mpay.intent.PreferAccountIntent;
import com.netease.mpay.intent.PreferAccountIntent2;
import com.netease.mpay.intent.QrScanIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.intent.SetRelatedMobileIntent;
import com.netease.mpay.intent.TokenFallbackIntent;
import com.netease.mpay.intent.UcEntryIntent;
import com.netease.mpay.intent.UserTicketIntent;
import com.netease.mpay.intent.UsernameIntent;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.realname.RealnameApi;
import com.netease.mpay.realname.RealnameBuilder;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.server.task.WebLinksTask.WebLinksCallback;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.ConfirmInfoTask.ConfirmErrorType;
import com.netease.mpay.task.DaShenAuthTask;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.MobilePrefetchTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.RequestCallback.ErrorCode2;
import com.netease.mpay.widget.ActivityTracker;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.CallbackHolder;
import com.netease.mpay.widget.PermissionUtils;
import com.netease.mpay.skin.SkinManager;
import com.netease.payconfirm.ConfirmApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ApiManager {

    public static Boolean debugEnabled = false;

    /**
     * Shared with ApiResetTask: while false, every checkEnterRate call with a non-null id is
     * refused, until a reset task whose hash still matches sets it back to true.
     */
    private static Boolean apiAvailable = true;
    /**
     * Hash of the activity from the latest updateApiState call; a pending ApiResetTask re-enables
     * the API only if this still equals the hash it captured.
     */
    private static int lastActivityHash = 0;

    /**
     * These two holders are static, while the holders below belong to the singleton; reset clears
     * neither of them.
     */
    public static CallbackHolder<PermissionPage.PermissionCallback> permissionCallbacks = new CallbackHolder<>();

    public static CallbackHolder<UriWriteAccessActivity.Callback2> accountCallbacks = new CallbackHolder<>();

    private static ApiManager instance;

    /**
     * Of the per-instance holders, reset clears only authenticationCallbacks and
     * backgroundAuthCallbacks; the others keep whatever they hold across a reset.
     */
    public CallbackHolder<UCEntryCallback> ucEntryCallbacks = new CallbackHolder<>();

    public CallbackHolder<AuthenticationCallback> authenticationCallbacks = new CallbackHolder<>();
    public CallbackHolder<BackgroundAuthenticationCallback> backgroundAuthCallbacks = new CallbackHolder<>();
    public CallbackHolder<WebLinksCallback> sessionCallbacks = new CallbackHolder<>();
    public CallbackHolder<QrCodeScannerCallback> qrCodeCallbacks = new CallbackHolder<>();
    /**
     * Holds scanner options rather than a callback; CallbackHolder serves here as a plain
     * container.
     */
    public CallbackHolder<QrScannerOptions> qrScannerOptions = new CallbackHolder<>();
    public CallbackHolder<PaymentCallback> paymentCallbacks = new CallbackHolder<>();

    public CallbackHolder<SetRealnameCallback> setRealnameCallbacks = new CallbackHolder<>();
    public CallbackHolder<MobileBindCallback> mobileBindCallbacks = new CallbackHolder<>();
    public CallbackHolder<SignPayChannelCallback> signPayCallbacks = new CallbackHolder<>();
    public CallbackHolder<GetCredentialsCallback> credentialsCallbacks = new CallbackHolder<>();
    public CallbackHolder<UserTicketCallback> userTicketCallbacks = new CallbackHolder<>();

    /**
     * Set in init only when the real-name activity class can be loaded, otherwise null, so callers
     * of getRealnameApi must handle null.
     */
    private RealnameApi realnameApi;

    /**
     * Maps an entry id to the elapsedRealtime of its last accepted call; only checkEnterRate reads
     * or writes it, and entries are never removed.
     */
    private final HashMap<String, Long> lastCallTimes = new HashMap<>();
    private ArrayList<PermissionUtils.PermissionItem> permissionItems = null;

    /**
     * Game id to the config passed to init; a later init for the same id replaces the earlier
     * entry.
     */
    private final HashMap<String, MpayConfig> configs = new HashMap<String, MpayConfig>();

    /**
     * Private so that the only instance comes from getInstance.
     */
    private ApiManager() {
    }

    /**
     * Once the instance is set, it is returned without locking; the first callers synchronize on
     * the class and re-check, so only one ApiManager is created and stored.
     */
    public static ApiManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ApiManager.class) {
            instance = (instance == null ? new ApiManager() : instance);
        }
        return instance;
    }

    /**
     * processResult lets the original AuthIntent turn the new result into the final
     * ActivityResult, and it runs even when nobody will be told. The result is reported with the
     * given request code, its result code and its intent form, but only when both requestCode and
     * resultCallback are non-null; loginByType passes null and so never hears back.
     */
    private void dispatchActivityResult(Activity activity, AuthIntent oriIntent, ActivityResult newIntent, Integer requestCode, ActivityResultCallback resultCallback) {
        ActivityResult result = oriIntent.processResult(activity, newIntent);
        if (requestCode != null && resultCallback != null) {
            resultCallback.onResult(requestCode, result.getResultCode(), result.toIntent(), result);
        }
    }

    /**
     * Accepts a null holder, which it ignores.
     */
    private void clearCallbacks(CallbackHolder holder) {
        if (null != holder) {
            holder.clear();
        }
    }

    /**
     * A channel must be marked available in the game's AccountConfig, or a toast ends the call. A
     * configured login URL then wins for any channel; otherwise the switch picks an activity type
     * and possibly a wrapped intent. Channels 24 and 2 start their own async work and return
     * early; every other case falls through to the shared launch-or-toast step at the end.
     */
    private void loginByChannel(final Activity activity, final AuthIntent authIntent, final LoginParams params, final Integer requestCode, final ActivityResultCallback resultCallback) {

        // findItem's result is dereferenced with no null check, so the config must yield an entry
        // for every channel value passed in.
        ChannelInfo info = AccountConfig.load(activity, authIntent.getGameId()).findItem(params.channel);
        if (!info.available) {
            new Alerter(activity).showToast(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
            return;
        }

        // A non-empty loginUrl takes precedence over every channel branch below and opens a web
        // login with the account name and the caller's guest-bind flag.
        if (!TextUtils.isEmpty(info.loginUrl)) {
            WebLinkIntent intent = new WebLinkIntent(authIntent.getArgs(), ECardPayRequest.ECardPayType.WEB_LOGIN).withLoginUrlAndUid(info.loginUrl, params.accountName, authIntent.isGuestBind);
            ActivityLauncher.launch(activity, ActivityType.WebLinksActivity, intent, null, requestCode);
            return;
        }

        // launchIntent starts as the caller's intent and is replaced only by channels that need
        // extra data; activityType stays null unless a branch succeeds, which the final check
        // relies on.
        AuthIntent launchIntent = authIntent;
        ActivityType activityType = null;
        String errorMessage = null;

        // OAuth-style channels are chosen only when AuthCompatUtils reports support. Channels tied
        // to an installed app check the install first, so the toast can name the missing app
        // instead of showing the generic error.
        switch (params.channel) {
            case 3:
                if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.WeiboSSOLoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 4:
                if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.FacebookLoginActivity;
                    // Channel 4 wraps the intent to pass the user id on to its screen.
                    launchIntent = new UsernameIntent(authIntent, params.userId);
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 5:
                if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.GoogleLoginActivity;
                    // Channel 5 carries silent and forceOnline into the launched screen.
                    launchIntent = new TokenFallbackIntent(authIntent, params.silent, params.forceOnline);
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 10:
                if (!PackageUtils.isAnyQqInstalled(activity)) {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_qq_not_installed);
                } else if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.QQLoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 9:
                if (!PackageUtils.isWeChatInstalled(activity)) {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_weixin_not_installed);
                } else if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.WeixinLoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 1:
                activityType = ActivityType.UrsLoginActivity;
                // Channel 1 opens with no support check and prefills the display name, the extra
                // data and the account name.
                launchIntent = new PreferAccountIntent(authIntent, params.displayName, params.extra, params.accountName);
                break;
            case 25:
                activityType = ActivityType.UrsOAuthLoginActivity;
                break;
            // -18 and 18 are separate cases: -18 launches with no support check, while 18 requires
            // OAuth support.
            case -18:
                activityType = ActivityType.BattleNetLoginActivity;
                break;
            case 18:
                if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.BattleNet2LoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 20:
                // Channel 20 always ends in the generic not-available toast.
                errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                break;
            case 19:
                if (!PackageUtils.isYixinInstalled(activity)) {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_yixin_not_installed);
                } else if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.YiXinLoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 24:
                if (!PackageUtils.isNetEaseGlInstalled(activity)) {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_dashen_not_installed);
                } else if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    // Channel 24 first fetches an access token and opens its screen only in
                    // onSuccess with a non-empty token; an empty token and onFailure both show the
                    // generic toast. The return below keeps the shared launch from running with a
                    // null activityType.
                    new DaShenAuthTask(activity, authIntent.getGameId(), new RequestCallback<AlipayOrderResponse>() {
                        @Override
                        public void onSuccess(AlipayOrderResponse result) {
                            String accessToken = result.accessToken;
                            if (!TextUtils.isEmpty(accessToken)) {
                                AccessTokenIntent jumpIntent = new AccessTokenIntent(authIntent, accessToken);
                                ActivityLauncher.launch(activity, ActivityType.DaShenLoginActivity, jumpIntent, null, requestCode);
                            } else {
                                new Alerter(activity).showToast(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
                            }
                        }

                        @Override
                        public void onFailure(ErrorCode2 errorCode, String errorMsg) {
                            new Alerter(activity).showToast(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
                        }
                    }).execute();
                    return;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 7:
                // Channels 7 and 14 build the same prefilled intent and differ only in the screen
                // they open.
                activityType = ActivityType.EnterMobileActivity;
                launchIntent = new PreferAccountIntent2(authIntent, params.displayName, params.extra);
                break;
            case 14:
                activityType = ActivityType.EnterMobile2Activity;
                launchIntent = new PreferAccountIntent2(authIntent, params.displayName, params.extra);
                break;
            case 23:
                if (!PackageUtils.isMoAppInstalled()) {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_mowang_not_installed);
                } else if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.MoWangLoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 21:
                if (AuthCompatUtils.isOAuthSupported(activity, params.channel)) {
                    activityType = ActivityType.DouYinLoginActivity;
                } else {
                    errorMessage = activity.getString(R.string.netease_mpay__login_err_login_channel_not_available);
                }
                break;
            case 17:
                activityType = ActivityType.QrCodeLoginActivity;
                break;
            case 2:
                // Channel 2 logs in on the spot through LoginPermissionHandler instead of opening
                // a screen. Success and failure go straight to dispatchActivityResult, so the
                // outcome reaches the caller only through resultCallback.
                new LoginPermissionHandler(activity, authIntent.getGameId(), authIntent.getUserType(), authIntent.getConfig(), new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onFailure(ErrorCode2 error, String errorMsg) {
                        dispatchActivityResult(activity, authIntent, new ResultReLogin(errorMsg, false), requestCode, resultCallback);
                    }

                    @Override
                    public void onSuccess(String username, LoginResponse3 data) {
                        dispatchActivityResult(activity, authIntent, new ResultLoginData(username, data), requestCode, resultCallback);
                    }
                }).startLogin();
                return;
            // Unknown channels leave activityType null, and the final check turns that into the
            // generic toast.
            default:
                break;
        }

        if (activityType == null || launchIntent == null) {
            // errorMessage is still null when no branch set one, as with an unknown channel, so
            // the generic text is used.
            new Alerter(activity).showToast(errorMessage == null ? activity.getString(R.string.netease_mpay__login_err_login_channel_not_available) : errorMessage);
        } else {
            ActivityLauncher.launch(activity, activityType, launchIntent, null, requestCode);
        }
    }

    /**
     * Never returns null. An unknown game id, such as one seen before init, gets a fresh default
     * MpayConfig on each call; it is not stored, so changes made to it do not reach later
     * getConfig calls.
     */
    public MpayConfig getConfig(String gameId) {
        MpayConfig config = (configs != null ? configs.get(gameId) : null);
        if (null == config) {
            config = new MpayConfig();
        }
        return config;
    }

    /**
     * With no extras this returns GlobalState.permissionItems itself, not a copy. Otherwise it
     * builds a new list with the global items first and the extras appended in order, keeping
     * duplicates: global [A, B] plus extras [B] gives [A, B, B].
     */
    public ArrayList<PermissionUtils.PermissionItem> mergePermissions(PermissionUtils.PermissionItem[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return GlobalState.permissionItems;
        }

        // Add all specified permissions.
        ArrayList<PermissionUtils.PermissionItem> result = new ArrayList<PermissionUtils.PermissionItem>(GlobalState.permissionItems);
        for (PermissionUtils.PermissionItem item : permissions) {
            result.add(item);
        }

        return result;
    }

    /**
     * Clears the request cache, releases analytics, resets the server mode, disables the skin,
     * empties the two authentication callback holders and resets activity tracking. Only the
     * tracker call guards against a null activity.
     */
    public void reset(Activity activity) {

        RequestCache.getInstance(activity).clearInstance();
        AnalyticsTracker.getInstance().release(activity);

        GlobalState.resetServerMode();
        SkinManager.getInstance(activity).disableSkin();

        clearCallbacks(authenticationCallbacks);
        clearCallbacks(backgroundAuthCallbacks);

        ActivityTracker.getInstance().reset(activity != null ? activity.getApplication() : null);
    }

    /**
     * A null callback makes this a no-op. Unsupported types fail with TYPE_NOT_SUPPORT, and type 9
     * is the only supported type handled here; any other supported type returns without calling
     * the callback.
     */
    public void getCredentials(final Activity activity, GameIntent.GameIntentArgs args, int credentialsType, GetCredentialsCallback callback) {

        if (callback == null) {
            return;
        }

        if (!AccountCheck.isSupported(credentialsType)) {
            callback.onFail(GetCredentialsErrCode.TYPE_NOT_SUPPORT);
            return;
        }

        switch (credentialsType) {
            case 9:
                // Type 9 has three outcomes: the app is missing (NOT_INSTALLED), OAuth is
                // supported (the screen opens with no request code and reports through the
                // callback held in its intent), or neither (NOT_INITIALIZED).
                if (!PackageUtils.isWeChatInstalled(activity)) {
                    callback.onFail(GetCredentialsErrCode.NOT_INSTALLED);
                } else if (AuthCompatUtils.isOAuthSupported(activity, 9)) {
                    GetCredentialsIntent intent = new GetCredentialsIntent(args, callback);
                    ActivityLauncher.launch(activity, ActivityType.WeixinGetCredentialsActivity, intent, null, null);
                } else {
                    callback.onFail(GetCredentialsErrCode.NOT_INITIALIZED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The account store is refreshed first so the login screen sees current accounts. If the
     * game's config has loginEnabled set, the screen opens at once; if not, a mobile prefetch runs
     * first and the screen opens from its callback.
     */
    public void login(Activity activity, GameIntent.GameIntentArgs args, ActionIntent.LoginAction action, String secWukey, final ActivityLauncher.LaunchOptions options, AuthenticationCallback cb, Integer requestCode) {

        new AccountManager(activity, args.gameId).getAccountStore().refresh(activity);

        final AuthIntent authIntent = new AuthIntent(args, cb, null, false);
        final ActionIntent actionIntent = new ActionIntent(authIntent, action, secWukey);

        AccountConfig config = AccountConfig.load(activity, args.gameId);
        if (config.loginEnabled) {
            ActivityLauncher.launch(activity, ActivityType.LoginActivity, actionIntent, options, requestCode);
        } else {

            MobilePrefetchTask prefetchTask = new MobilePrefetchTask(activity, args.gameId, 2, new MobilePrefetchTask.PrefetchCallback() {
                @Override
                public void onResult(boolean mobileHit, String mobileAccessToken, String mobileBrandName) {
                    // One-pass data is attached only when both the token and the brand name are
                    // non-empty; the screen opens either way, just without that data.
                    if (!TextUtils.isEmpty(mobileAccessToken) && !TextUtils.isEmpty(mobileBrandName)) {
                        ExtraOnePass extraOnePass = new ExtraOnePass(mobileAccessToken, mobileBrandName, mobileHit);
                        actionIntent.setExtraOnePass(extraOnePass);
                    }
                    ActivityLauncher.launch(activity, ActivityType.LoginActivity, actionIntent, options, requestCode);
                }
            });
            prefetchTask.refresh(true, true);
        }
    }

    /**
     * Builds the same AuthIntent chain as login, but with the fourth constructor argument true
     * (the value loginByType reads back as isGuestBind) and with the fromPay flag, then opens the
     * bind screen.
     */
    public void bindAccount(Activity activity, GameIntent.GameIntentArgs args, boolean fromPay, AuthenticationCallback callback, final ActivityLauncher.LaunchOptions options, Integer requestCode) {
        LoginIntent intent = new LoginIntent(new AuthIntent(args, callback, null, true), fromPay);
        ActivityLauncher.launch(activity, ActivityType.BindActivity, intent, options, requestCode);
    }

    /**
     * Wraps the caller's intent, keeping its guest-bind flag, with no account name. This differs
     * from loginWithParams, which passes the account name and false. There is no resultCallback,
     * so the ReLogin channel reports nothing back here.
     */
    public void loginByType(Activity activity, AuthIntent login, int loginType, Integer requestCode) {

        // forceOnline and silent are both false for a login by type.
        LoginParams params = new LoginParams(loginType, false, false);
        loginByChannel(activity, new AuthIntent(login.getArgs(), login.callback, null, login.isGuestBind), params, requestCode, null);
    }

    /**
     * Rebuilds the intent with the params' account name and the guest-bind flag cleared.
     * resultCallback is passed on, so channel 2 can report its outcome to the caller.
     */
    public void loginWithParams(final Activity activity, final AuthIntent login, final LoginParams params, final Integer requestCode, final ActivityResultCallback resultCallback) {
        loginByChannel(activity, new AuthIntent(login.getArgs(), login.callback, params.accountName, false), params, requestCode, resultCallback);
    }

    /**
     * Only ERR_SET_PASS and ERR_SMS_VERIFY are routed, and only when the account has a non-empty
     * username; any other code, or a missing account, is unhandled and calls failCallback if one
     * is given. For example, ERR_SMS_VERIFY with a null account ends in failCallback.onFail().
     */
    public void handleLoginError(final Activity activity, final AuthIntent authIntent, final ErrorCode2 errorCode, final AccountInfo account, final LaunchOptions options, final Integer requestCode, final FailCallback failCallback) {

        boolean handled = true;
        switch (errorCode) {
            case ERR_SET_PASS:
                if (account != null && !TextUtils.isEmpty(account.username)) {
                    // The set-password flag is always true here, whereas the response path passes
                    // response.forceSetPass.
                    LoginIntent2 intent = new LoginIntent2(authIntent, account.uid, account.getMobile(), account.token, true, MobileLoginIntent.IntentFlow.LOGIN);
                    ApiManager.getInstance().openSetPassword(activity, intent, options, requestCode);
                } else {
                    handled = false;
                }
                break;
            case ERR_SMS_VERIFY:
                if (account != null && !TextUtils.isEmpty(account.username)) {
                    // The last argument is true on this error path and false on the response path
                    // in handleLoginResponse.
                    MobileVerifyIntent intent = new MobileVerifyIntent(authIntent, account.uid, account.getMobile(), true);
                    ApiManager.getInstance().openSmsVerify(activity, intent, options, requestCode);
                } else {
                    handled = false;
                }
                break;
            default:
                handled = false;
                break;
        }

        if (!handled && failCallback != null) {
            failCallback.onFail();
        }
    }

    /**
     * The needs are checked in a fixed order (SMS verify, set password, set security, then done)
     * and only the first match acts. The first two hand off to another screen without dispatching
     * a result here; the other cases eventually dispatch ResultLoginData.
     */
    public void handleLoginResponse(final Activity activity, final AuthIntent authIntent, final String username, final LoginResponse3 response, final LaunchOptions options, final Integer requestCode, final ActivityResultCallback resultCallback) {

        if (response.needSmsVerify()) {
            MobileVerifyIntent intent = new MobileVerifyIntent(authIntent, response.uid, response.getMaskedMobile(), false);
            ApiManager.getInstance().openSmsVerify(activity, intent, options, requestCode);
        } else if (response.needSetPassword()) {
            LoginIntent2 intent = new LoginIntent2(authIntent, response.uid, response.mobile, response.token, response.forceSetPass, MobileLoginIntent.IntentFlow.LOGIN);
            ApiManager.getInstance().openSetPassword(activity, intent, options, requestCode);
        } else if (response.needSetSecurity()) {
            // Both dialog buttons end in the same ResultLoginData dispatch: the left one at once,
            // the right one after the web page closes with a cancel, a success or a failure. Login
            // therefore completes whichever the user picks.
            String textSecurity = String.format(activity.getString(R.string.netease_mpay__login_mobile_guide_set_security_template), response.mobile);
            String leftButtonText = activity.getString(R.string.netease_mpay__try_next_time);
            DialogInterface.OnClickListener leftClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dispatchActivityResult(activity, authIntent, new ResultLoginData(username, response), requestCode, resultCallback);
                }
            };
            String rightButtonText = activity.getString(R.string.netease_mpay__login_do_set);
            DialogInterface.OnClickListener rightClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebLinkIntent goLogin = new WebLinkIntent(authIntent.getArgs(), ECardPayRequest.ECardPayType.ONLINE_ACCOUNT_INDEX).withVerifyCallback(new WebLinksCallback() {
                        @Override
                        public void onCancel() {
                            dispatchActivityResult(activity, authIntent, new ResultLoginData(username, response), requestCode, resultCallback);
                        }

                        @Override
                        public void onSuccess(String securityMobile) {
                            dispatchActivityResult(activity, authIntent, new ResultLoginData(username, response), requestCode, resultCallback);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // A failure on the security page is treated like a cancel, so it still
                            // completes the login.
                            onCancel();
                        }
                    });
                    // Launched with no request code; the outcome comes back only through the
                    // verify callback above.
                    ActivityLauncher.launch(activity, ActivityType.WebLinksActivity, goLogin, null, null);
                }
            };
            new Alerter(activity).showMessageDialog(textSecurity, rightButtonText, rightClick, leftButtonText, leftClick, false);
        } else {
            dispatchActivityResult(activity, authIntent, new ResultLoginData(username, response), requestCode, resultCallback);
        }
    }

    /**
     * Shared by handleLoginError and handleLoginResponse, as is openSmsVerify; options and
     * requestCode go straight to the launcher.
     */
    public void openSetPassword(final Activity activity, final LoginIntent2 intent, final LaunchOptions options, final Integer requestCode) {
        ActivityLauncher.launch(activity, ActivityType.MobileSetPassActivity, intent, options, requestCode);
    }

    public void openSmsVerify(final Activity activity, final MobileVerifyIntent intent, final LaunchOptions options, final Integer requestCode) {
        ActivityLauncher.launch(activity, ActivityType.MobileVerifyActivity, intent, options, requestCode);
    }

    /** A user-centre entry page (by key) of the account args.userType; the callback hears how it ended. */
    public void openUCEntry(Activity activity, GameIntentArgs args, String key, boolean noCheckServerList, UCEntryCallback callback) {
        ActivityLauncher.launch(activity, ActivityType.UCEntryActivity, new UcEntryIntent(args, key, callback, noCheckServerList), null, null);
    }

    /** The account-management screen (password, security e-mail, real name, security centre). */
    public void openAccountManagement(Activity activity, GameIntentArgs args) {
        ActivityLauncher.launch(activity, ActivityType.AccountManagementActivity, new GameIntent(args), null, null);
    }

    /** The related-mobile page; the callback gets the account when it closes. */
    public void openRelatedMobile(Activity activity, GameIntentArgs args, MobileBindCallback callback) {
        ActivityLauncher.launch(activity, ActivityType.SetRelatedMobileActivity, new SetRelatedMobileIntent(args, callback), null, null);
    }

    public void loginCbg(Activity activity, String gameId, MpayConfig config, CallbackInfo callback, UserTicketCallback userTicketCallback, Integer requestCode) {

        // The args use the fixed second value "webLogin" where other callers pass a server id.
        UserTicketIntent intent = new UserTicketIntent(new GameIntentArgs(gameId, "webLogin", config), userTicketCallback, callback);
        ActivityLauncher.launch(activity, ActivityType.CBGLoginActivity, intent, null, requestCode);
    }

    /**
     * Handles a scanned code (the scanner's text): another device's login code is confirmed there
     * for an account of this device, a scanned order is paid here; the scanner callback hears when
     * the scan has ended.
     */
    public void handleQrCode(Activity activity, GameIntentArgs args, String qrData, String extraData, AuthenticationCallback callback, QrCodeScannerCallback scannerCallback, QrScannerOptions options) {
        ActivityLauncher.launch(activity, ActivityType.ScanCodeActivity, new QrScanIntent(args, qrData, extraData, callback, scannerCallback, options), null, null);
    }

    /**
     * Registers the activity, starts analytics, detects the real-name SDK by loading a class by
     * name, stores this game's config and starts a mobile prefetch. getConfig returns this config
     * only after this call.
     */
    public void init(Activity activity, String gameId, String serverId, MpayConfig config) {

        ActivityTracker.getInstance().register(activity);
        AnalyticsTracker.getInstance().init2(activity.getApplicationContext(), gameId, GlobalState.channelName, gameId, null);

        boolean realNameSdkInstalled = false;
        try {
            // Class.forName throws when the class is absent, so the catch is the not-installed
            // path; on success cls is never null.
            Object cls = Class.forName("com.netease.mpay.realname.activity.BaseActivity");
            realNameSdkInstalled = (cls != null);
        } catch (Exception ignore) {
            Logger.warn("real name sdk NOT installed");
        }
        realnameApi = realNameSdkInstalled ? new RealnameBuilder(gameId, serverId, "netease").getApi() : null;

        // Writes are locked on the map itself; a second init for the same gameId replaces its
        // config.
        synchronized (configs) {
            configs.put(gameId, config);
        }

        MobilePrefetchTask prefetchTask = new MobilePrefetchTask(activity, gameId, 5, null);
        prefetchTask.start();
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Requests the merged permissions, with the close flag true when there is no listener. On
     * grant it fetches account data; when settings exist it feeds the anti-addiction rules and
     * login info before calling successCallback. successCallback runs even when settings is null
     * and must not be null. A denial or a failed fetch reaches the listener through onFinish.
     */
    public void checkPermissionAndLogin(final Activity activity, final String gameId, final String serverId, final MpayConfig config, final SuccessCallback successCallback, PermissionUtils.PermissionItem[] extraPermissions, final Integer requestCode, final AuthListener2 listener) {

        PermissionUtils.request(activity, gameId, serverId, config, mergePermissions(extraPermissions), listener == null || listener.shouldClose(), new PermissionPage.PermissionCallback() {
            @Override
            public void onGranted() {

                RequestCache.getInstance(activity).fetch(activity, gameId, true, new RequestCache.RequestCallback() {
                    @Override
                    public void onSuccess(AccountSettings settings, AccountConfig config) {

                        if (settings != null) {
                            ServerConfig serverConfig = new ConfigLoader(activity).load();
                            AntiAddictionManager2.getInstance().setAccountInfo(settings.uid, settings.token, settings.accountType, serverConfig.rulesDetail, serverConfig.invalidRealnameTimeout, serverConfig.invalidRealnameRuleHeader, settings.loginType);
                            AntiAddictionManager2.getInstance().setRules(serverConfig.rulesSummary, serverConfig.rulesDetail);
                            new LoginInfoStore(activity).addLoginInfo(settings.loginInfo);
                        }
                        successCallback.onSuccess();
                    }

                    @Override
                    public void onFailure(ConfirmErrorType errorType, final String errorMessage) {
                        // Only a ReadServerError with a closing listener is counted: each one is
                        // recorded with the current time and the configured interval. Once
                        // record.count reaches netTestLimitTime, the record is cleared and the
                        // user is offered the net test screen instead of the usual alert; below
                        // the limit the updated record is saved. With a limit of 3, the third
                        // counted failure shows the dialog.
                        if (ConfirmErrorType.ReadServerError == errorType && listener != null && listener.shouldClose()) {
                            AccountManager mgr = new AccountManager(activity, gameId);
                            ServerConfig serverConfig = new ConfigLoader(activity).load();
                            NetTestRecord record = mgr.getNetTestStore().load();
                            record.record(new Date().getTime(), serverConfig.netTestLimitInterval);
                            if (record.count >= serverConfig.netTestLimitTime) {
                                mgr.getNetTestStore().clear();
                                String alertMessage = activity.getString(R.string.netease_mpay__network_err_goto_net_test);
                                new Alerter(activity).showMessageDialog(alertMessage, activity.getString(R.string.netease_mpay__net_check_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // listener is non-null here because the enclosing
                                        // condition required it.
                                        AuthCallbackIntent intent = new AuthCallbackIntent(new GameIntentArgs(gameId, serverId, config), listener.createCallback());
                                        ActivityLauncher.launch(activity, ActivityType.NetTestActivity, intent, new ActivityLauncher.LaunchOptions(true), requestCode);
                                    }
                                }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener != null) {
                                            listener.onFinish("");
                                        }
                                    }
                                }, false);
                                // The return skips the ordinary error alert below, so the user
                                // sees only the net test dialog.
                                return;
                            } else {
                                mgr.getNetTestStore().save(record);
                            }
                        }
                        // A closing listener first sees the error alert (showAlertIfNotEmpty) and
                        // hears onFinish when it is confirmed; a non-closing listener is told at
                        // once.
                        if (listener != null && listener.shouldClose()) {
                            new Alerter(activity).showAlertIfNotEmpty(errorMessage, activity.getString(R.string.netease_mpay__confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.onFinish(errorMessage);
                                    }
                                }
                            });
                        } else if (listener != null) {
                            listener.onFinish(errorMessage);
                        }
                    }
                });
            }

            @Override
            public void onDenied(String errorMessage) {
                if (listener != null) {
                    listener.onFinish(errorMessage);
                }
            }
        });
    }

    /**
     * Records the activity hash and the new state. Disabling posts an ApiResetTask 3000 ms later
     * through a Handler on the calling thread's Looper, so this must run on a thread that has one.
     * Enabling cancels no pending task: if A disables at 0 s and B at 1 s, A's task at 3 s sees
     * B's hash and does nothing, and B's task at 4 s restores true.
     */
    public void updateApiState(final Activity activity, boolean enabled) {

        Logger.debug(String.format("updateApiState : %b, ", enabled) + activity);
        lastActivityHash = activity.hashCode();
        apiAvailable = enabled;

        if (!enabled) {
            final int hash = lastActivityHash;
            Handler handler = new Handler();
            handler.postDelayed(new ApiResetTask(hash), 3000L);
        }
    }

    /**
     * Sends only the usernames, in the given order, to ConfirmApi. A null list is ignored, and any
     * exception, including one from a null element, is logged and swallowed.
     */
    public void updateAccountList2(List<AccountInfo> _toUpdateList) {

        if (_toUpdateList == null) {
            return;
        }
        try {
            final List<String> toUpdateList = new ArrayList<String>();
            for (AccountInfo account : _toUpdateList) {
                toUpdateList.add(account.username);
            }
            ConfirmApi.getInstance().updateAccountList(toUpdateList);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The checks run in order: a current pay config with a key and key id together with a
     * logged-in, bound account named username; account type 2; type 2 enabled in the config; at
     * least one available channel. The first failed check reports its message through cb, when cb
     * is given, and returns false.
     */
    public boolean canBindAccount(final Activity activity, final String gameId, final String username, ErrorMessageCallback cb) {

        AccountConfig accountConfig = AccountConfig.load(activity, gameId);
        AccountManager mgr = new AccountManager(activity, gameId);
        AccountInfo account = mgr.getAccountStore().getAccount(username);
        PayConfig payConfig = mgr.getAccountStore().getCurrentAccount();
        if (payConfig == null || payConfig.payKey == null || payConfig.payKeyId == null || account == null || !account.hasLogin || !account.hasBind) {
            if (cb != null) {
                cb.onError(activity.getString(R.string.netease_mpay__err_no_login));
            }
            return false;
        } else if (account.type != 2) {
            if (cb != null) {
                cb.onError(activity.getString(R.string.netease_mpay__login_err_no_support_bind));
            }
            return false;
        } else if (!AccountConfig.load(activity, gameId).getConfig(2).enabled) {
            if (cb != null) {
                cb.onError(activity.getString(R.string.netease_mpay__login_bind_disabled));
            }
            return false;
        } else {
            ArrayList<ChannelInfo> items = accountConfig.getAvailableItems(activity);
            if (items == null || items.size() < 1) {
                if (cb != null) {
                    cb.onError(activity.getString(R.string.netease_mpay__login_bind_disabled));
                }
                return false;
            }
            return true;
        }
    }

    public boolean isApiAvailable() {
        // Unboxes the shared static flag, which is false between a disabling updateApiState and
        // its matching reset.
        return apiAvailable;
    }

    public RealnameApi getRealnameApi() {
        return realnameApi;
    }

    /**
     * A null id always passes, even while the API is disabled. Any other id is refused while the
     * API is disabled, or when its last accepted call was under 1000 ms ago by elapsedRealtime.
     * Only accepted calls update the time, so refused calls don't extend the wait: after an
     * accepted call at 5000 ms, a call at 5600 is refused and one at 6000 passes.
     */
    public boolean checkEnterRate(String _id) {
        if (_id == null) {
            return true;
        } else if (!apiAvailable) {
            Logger.warn("Enter " + _id + " failed, api is not available");
            return false;
        }

        // 同一入口 1 秒内只允许进入一次
        Long lastCallTime = lastCallTimes.get(_id);
        if (lastCallTime != null && SystemClock.elapsedRealtime() - lastCallTime < 1000) {
            Logger.warn("Enter " + _id + " too frequent");
            return false;
        }
        lastCallTimes.put(_id, SystemClock.elapsedRealtime());
        return true;
    }

    //延时执行：若期间没有新的状态更新，则恢复 api 可用状态
    private static class ApiResetTask implements Runnable {
        int activityHash = 0;

        ApiResetTask(int _activityHash) {
            activityHash = _activityHash;
        }

        @Override
        public void run() {
            if (activityHash == lastActivityHash) {
                Logger.debug("reset ApiAvailable to true");
                apiAvailable = true;
            }
        }
    }

    /**
     * Input for loginByChannel. channel picks the branch, and each other field is read only by
     * certain channels: forceOnline and silent by 5, userId by 4, displayName and extra by 1, 7
     * and 14, accountName by 1 and by URL logins.
     */
    public static class LoginParams {
        public int channel = -1;
        public boolean forceOnline = false;
        public boolean silent = false;
        public String accountName = null;
        public String displayName = null;
        public String userId = null;
        public String extra = null;

        public LoginParams(int _channel, boolean _forceOnline, boolean _silent) {
            channel = _channel;
            forceOnline = _forceOnline;
            silent = _silent;
        }

        /**
         * A null account leaves every field unchanged; returns this so the calls can be chained.
         */
        public LoginParams fillFromAccount(AccountInfo account) {
            if (account != null) {
                accountName = account.username;
                displayName = account.getDisplayName(false);
                userId = account.userId;
            }
            return this;
        }

        /**
         * Returns this so the call can be chained after fillFromAccount.
         */
        public LoginParams setExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }

    public interface FailCallback {
        void onFail();
    }

    /**
     * requestCode is the one given to dispatchActivityResult, data is result.toIntent(), and
     * intent is the processed ActivityResult itself.
     */
    public interface ActivityResultCallback {
        void onResult(int requestCode, int resultCode, Intent data, ActivityResult intent);
    }

    public interface ErrorMessageCallback {
        void onError(String message);
    }
}
