package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.QrCodeScannerCallback;
import com.netease.ntsharesdk.ShareMgr;

/**
 * The channel SdkMgr creates: channel "netease", whose login and pay belong to the mpay login and
 * pay SDK. That SDK is not joined yet (its glue comes with mpay), so for now a login ends with
 * LOGIN_FAILED and an order ends unpaid; the places where mpay takes over are marked "mpay:".
 */
public class SdkNetease extends SdkBase {
    private static final String TAG = "UniSDK netease";
    // 登录失败返回码
    public static final int LOGIN_FAILED = 1;
    // 订单未支付的状态码
    public static final int ORDER_UNPAID = 3;

    private MpayApi mpayApi;
    private Context mpayCtx;

    public SdkNetease(Context ctx) {
        super(ctx);
    }

    // The SDK's facade on the current activity; a new one when SdkMgr.init handed another.
    private MpayApi getMpayApi() {
        if (mpayApi == null || mpayCtx != myCtx) {
            mpayCtx = myCtx;
            mpayApi = new MpayApi((Activity) myCtx, getPropStr("JF_GAMEID"), getPropStr("SERVER_ID"), new MpayConfig());
        }
        return mpayApi;
    }

    @Override
    public void init(OnFinishInitListener listener) {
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
        // mpay: the mpay login starts here and ends in loginDone(0) with UIN and SESSION set.
        UniSdkUtils.w(TAG, "login: mpay not joined");
        loginDone(LOGIN_FAILED);
    }

    @Override
    public void logout() {
        // mpay: the mpay logout goes here.
        setPropStr("UIN", "");
        setPropStr("SESSION", "");
        logoutDone(0);
    }

    @Override
    public void checkOrder(OrderInfo info) {
        // mpay: the order is paid through mpay/epay here and ends in checkOrderDone.
        UniSdkUtils.w(TAG, "checkOrder: mpay not joined, order unpaid");
        info.setOrderStatus(ORDER_UNPAID);
        info.setOrderErrReason("pay unavailable");
        checkOrderDone(info);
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
        // mpay: the mpay account center opens here.
        UniSdkUtils.w(TAG, "openManager: mpay not joined");
    }

    @Override
    public void presentQRCodeScanner() {
        // The login SDK's scanner handles the code; its end reaches the game as codeScannerDone.
        getMpayApi().presentQRCodeScanner(null, new QrCodeScannerCallback() {
            @Override
            public void onFinish() {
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
