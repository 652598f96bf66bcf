/*
 * A channel implementation on top of MpayApi. Login, logout, payment, account management and the
 * QR scanner are forwarded to it, and its callbacks become SdkBase results such as loginDone,
 * logoutDone and checkOrderDone. The user id and token are kept in the UIN and SESSION props,
 * which getLoginUid and getLoginSession read back. One MpayApi is cached per context and rebuilt
 * when SdkMgr.init supplies a new one, while share goes to ShareMgr instead.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PaymentCallback;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.QrCodeScannerCallback;
import com.netease.mpay.User;
import com.netease.ntsharesdk.ShareMgr;

/**
 * The channel SdkMgr creates: channel "netease", whose login and pay belong to the mpay login and
 * pay SDK, opened on the game's activity (the context SdkMgr.init handed in last).
 */
public class SdkNetease extends SdkBase {
    private static final String TAG = "UniSDK netease";
    // 登录失败返回码
    public static final int LOGIN_FAILED = 1;

    private MpayApi mpayApi;
    private Context mpayCtx;

    public SdkNetease(Context ctx) {
        super(ctx);
        // openManager: the login SDK's account management
        setFeature("FEATURE_HAS_MANAGER", true);
    }

    // The SDK's facade on the current activity; a new one when SdkMgr.init handed another.
    private MpayApi getMpayApi() {
        // Contexts are compared by reference. Each rebuild rereads JF_GAMEID and SERVER_ID, so
        // those props must be set before the first login or pay call on each activity.
        if (mpayApi == null || mpayCtx != myCtx) {
            mpayCtx = myCtx;
            // myCtx must be an Activity here, or the cast throws.
            mpayApi = new MpayApi((Activity) myCtx, getPropStr("JF_GAMEID"), getPropStr("SERVER_ID"), new MpayConfig());
        }
        return mpayApi;
    }

    @Override
    public void init(OnFinishInitListener listener) {
        // Nothing is set up at init; success (0) is reported at once.
        listener.finishInit(0);
    }

    @Override
    public String getChannel() {
        return "netease";
    }

    @Override
    public String getSDKVersion() {
        return SdkMgr.getBaseVersion();
    }

    @Override
    public void login() {
        getMpayApi().authenticateUser(new AuthenticationCallback() {
            @Override
            public void onLoginSuccess(User user) {
                // The credentials are stored before loginDone so the game can read them through
                // getLoginUid and getLoginSession while it handles the result.
                setPropStr("UIN", user.uid);
                setPropStr("SESSION", user.token);
                loginDone(0);
            }

            @Override
            public void onLogout(String message, boolean uniLogout) {
                setPropStr("UIN", "");
                setPropStr("SESSION", "");
                logoutDone(0);
            }

            @Override
            public void onRealNameVerified() {
            }

            // Binding a guest account swaps in the new credentials without notifying the game.
            @Override
            public void onGuestBindSuccess(User user) {
                setPropStr("UIN", user.uid);
                setPropStr("SESSION", user.token);
            }

            @Override
            public void onAASLeftTime(boolean isForced, long aas) {
            }

            @Override
            public void onDialogFinish() {
                UniSdkUtils.i(TAG, "login dialog closed without a login");
                // Closing the dialog without a login is reported as a failure with code 1.
                loginDone(LOGIN_FAILED);
            }

            @Override
            public void onReachAASTimeout() {
            }
        }, null);
    }

    @Override
    public void logout() {
        // The props are cleared and logoutDone is sent right away, without waiting for the login
        // SDK's onLogout callback.
        getMpayApi().logout();
        setPropStr("UIN", "");
        setPropStr("SESSION", "");
        logoutDone(0);
    }

    @Override
    public void checkOrder(final OrderInfo info) {
        getMpayApi().pay(info.getOrderId(), info.getUid(), new PaymentCallback() {
            @Override
            public void onFinish(int errorCode, PaymentResult result) {
                // paid; an unknown answer is still being checked; any other end leaves it unpaid
                info.setOrderStatus(result == PaymentResult.SUCCESS ? OrderInfo.ORDER_STATUS_CHECK_OK
                        : result == PaymentResult.PAY_CHANNEL_UNKNOWN ? OrderInfo.ORDER_STATUS_CHECKING : OrderInfo.ORDER_STATUS_CHECK_ERR);
                // For example, PAY_CHANNEL_UNKNOWN gives status ORDER_STATUS_CHECKING with the
                // reason "PAY_CHANNEL_UNKNOWN", while a success sets no reason.
                if (result != PaymentResult.SUCCESS) {
                    info.setOrderErrReason(result.name());
                }
                checkOrderDone(info);
            }
        }, null);
    }

    @Override
    public String getLoginSession() {
        return getPropStr("SESSION", "");
    }

    @Override
    public String getLoginUid() {
        return getPropStr("UIN", "");
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void openManager() {
        // Before any login the uid is "", and that is what the account manager receives.
        getMpayApi().openAccountManagement(getLoginUid());
    }

    @Override
    public void presentQRCodeScanner() {
        // The login SDK's scanner handles the code; its end reaches the game as codeScannerDone.
        getMpayApi().presentQRCodeScanner(null, new QrCodeScannerCallback() {
            @Override
            public void onFinish() {
                // The scanner's end is always reported as code 0 with an empty result.
                codeScannerDone(0, "");
            }
        });
    }

    @Override
    public void share(ShareInfo info) {
        // The share SDK hands the share to the app of its channel; its answer ends in shareFinished.
        ShareMgr.getInst().share((Activity) myCtx, info, this::shareFinished);
    }
}
