/*
 * Initializes ApiManager and registers itself as the MpayRoute callback when constructed. Each
 * public call checks permissions and loads setup through ApiManager before launching the screen.
 * The last AuthenticationCallback passed to a login call is kept and reused by the scanner, by
 * companion-app logins and by the replay of login calls held back while a trading-platform login
 * is running.
 */
package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.CallbackPaymentIntent;
import com.netease.mpay.intent.GameIntent.GameIntentArgs;
import com.netease.mpay.login.AccountUnbindTask;

import device.camera.QrScanner;

/**
 * The game's entry to the SDK: a thin facade over ApiManager. It is also the running game's
 * MpayRoute callback, so deep links (trading-platform hand-off, companion app) reach the game, and
 * login calls held back during a hand-off are replayed here.
 */
public class MpayApi implements MpayRoute.RouteCallback {

    /**
     * Real-name states the SDK reports: 0 not set, 1 set, 2 set and passed, 999 unknown.
     */
    public static class RealnameStatus {
        /**
         * NOT_SET, SET and VERIFIED count up as setup progresses; UNKNOWN is set well apart from
         * them.
         */
        public static final int NOT_SET = 0;
        public static final int SET = 1;
        public static final int VERIFIED = 2;
        public static final int UNKNOWN = 999;

        /**
         * True for 1 and 2; false for 0, 999 and any other value.
         */
        public static boolean isSet(int status) {
            return status == SET || status == VERIFIED;
        }
    }

    private final Activity activity;
    private final String gameId;
    private final String serverId;
    private final MpayConfig config;
    /**
     * Replaced by every authenticateUser or quickAuthenticateUser call and read later by
     * onDaShenLogin, presentQRCodeScanner and onBlockedMethodCall. It stays null until the first
     * login call.
     */
    private AuthenticationCallback authenticationCallback;
    /**
     * Receives the ticket or failure of a trading-platform login; when it is null, that outcome is
     * dropped.
     */
    private UserTicketCallback userTicketCallback;

    public MpayApi(Activity activity, String gameId, String serverId, MpayConfig config) {
        this.activity = activity;
        this.gameId = gameId;
        this.serverId = serverId;
        this.config = config;
        // ApiManager is initialized before the route callback is set, because setCallback may
        // deliver a pending hand-off right away.
        ApiManager.getInstance().init(activity, gameId, serverId, config);
        // A hand-off that arrived before the game ran is delivered by setCallback.
        MpayRoute.getInstance().setCallback(this);
        // The companion app started the game: its login flag was left set for this game to read.
        if (MpayRoute.getInstance().daShenLoginState.isEnabled()) {
            onDaShenLogin();
        }
    }

    /**
     * A null userType is what every login, pay and scan call passes.
     */
    private GameIntentArgs args(String userType) {
        return new GameIntentArgs(gameId, userType, config);
    }

    public void setUserTicketCallback(UserTicketCallback callback) {
        this.userTicketCallback = callback;
    }

    /**
     * Opens the login screen. While a trading-platform hand-off runs, the call is held back and
     * replayed when it ends.
     */
    public void authenticateUser(AuthenticationCallback callback, Integer requestCode) {
        login("authenticateUser", ActionIntent.LoginAction.DEFAULT, callback, requestCode);
    }

    /**
     * Logs in again with the last account, without the login screen.
     */
    public void quickAuthenticateUser(AuthenticationCallback callback, Integer requestCode) {
        login("quickAuthenticateUser", ActionIntent.LoginAction.DIRECT_RE_LOGIN, callback, requestCode);
    }

    // The login screen opens once the game's settings and channels are in (a failure ends the
    // dialog through the callback).
    private void login(String methodName, final ActionIntent.LoginAction action, final AuthenticationCallback callback, final Integer requestCode) {
        // The callback is stored before the block check, so a held call is replayed with this
        // callback.
        authenticationCallback = callback;
        // Returns true when the call is held back; it comes back later through onBlockedMethodCall
        // with the same method name and request code.
        if (MpayRoute.getInstance().cbgLoginState.blockLoginCall(methodName, requestCode)) {
            return;
        }
        ApiManager.getInstance().checkPermissionAndLogin(activity, gameId, serverId, config, new ApiManager.SuccessCallback() {
            @Override
            public void onSuccess() {
                // The action chosen by the public method decides whether the login screen is shown
                // or the last account is used directly.
                ApiManager.getInstance().login(activity, args(null), action, null, null, callback, requestCode);
            }
        }, null, requestCode, new AuthListener2.CallbackAuthListener(callback));
    }

    /**
     * Pays the user's order on the checkstand; how the pay ended reaches the callback.
     */
    public void pay(final String orderId, final String uid, final PaymentCallback callback, final Integer requestCode) {
        // Payment waits for the same permission and setup step as login; a failure there reaches
        // the PaymentCallback through PaymentAuthListener.
        ApiManager.getInstance().checkPermissionAndLogin(activity, gameId, serverId, config, new ApiManager.SuccessCallback() {
            @Override
            public void onSuccess() {
                ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.PayCheckstandActivity,
                        new CallbackPaymentIntent(args(null), orderId, uid, null, false, callback), null, requestCode);
            }
        }, null, requestCode, new AuthListener2.PaymentAuthListener(callback));
    }

    /**
     * Opens the account-management screen of the account (uid).
     */
    public void openAccountManagement(String uid) {
        ApiManager.getInstance().openAccountManagement(activity, args(uid));
    }

    /**
     * Signs the current account out: the device forgets it and its session ends on the server.
     */
    public void logout() {
        // Unbinds whichever account is stored as current for this game at the moment of the call.
        new AccountUnbindTask(activity, gameId, null, new AccountManager(activity, gameId).getAccounts().getCurrent(), false).execute();
    }

    /**
     * Opens the scanner: the code the camera reads is handled by the SDK (ApiManager.handleQrCode);
     * the callback hears when the scan has ended, also when the camera read no code.
     */
    public void presentQRCodeScanner(String extraData, QrCodeScannerCallback callback) {
        String code = QrScanner.scan();
        // A null code ends the scan with onFinish and calls ApiManager not at all.
        if (code == null) {
            callback.onFinish();
            return;
        }
        ApiManager.getInstance().handleQrCode(activity, args(null), code, extraData, authenticationCallback, callback, null);
    }

    @Override
    public void onDaShenLogin() {
        if (authenticationCallback == null) {
            // The flag stays set; the login screen runs it once the game logs in (LoginController).
            return;
        }
        // The flag is cleared before the login starts, so the companion-app login runs once.
        MpayRoute.getInstance().daShenLoginState.setEnabled(false);
        // Uses login type 24 with the stored authentication callback.
        ApiManager.getInstance().loginByType(activity, new AuthIntent(args(null), authenticationCallback, null, false), 24, null);
    }

    @Override
    public void onCBGLogin(MpayRoute.CallbackInfo callbackInfo) {
        // From here on, login calls are held back, and both outcomes below release the hold before
        // telling the game.
        MpayRoute.getInstance().cbgLoginState.setBlockingEnabled(true);
        ApiManager.getInstance().loginCbg(activity, gameId, config, callbackInfo, new UserTicketCallback() {
            @Override
            public void onFailure(int code, String message) {
                MpayRoute.getInstance().cbgLoginState.setBlockingEnabled(false);
                if (userTicketCallback != null) {
                    userTicketCallback.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(String ticket) {
                MpayRoute.getInstance().cbgLoginState.setBlockingEnabled(false);
                if (userTicketCallback != null) {
                    userTicketCallback.onSuccess(ticket);
                }
            }
        }, null);
    }

    @Override
    public void onBlockedMethodCall(String methodName, Integer requestCode) {
        // Only the exact name "quickAuthenticateUser" replays the quick login; any other name
        // replays the normal login screen. Both use the stored callback.
        if ("quickAuthenticateUser".equals(methodName)) {
            quickAuthenticateUser(authenticationCallback, requestCode);
        } else {
            authenticateUser(authenticationCallback, requestCode);
        }
    }
}
