/*
 * Screen that WeChat calls back. The opensdk's handleIntent dispatches the intent to onReq or
 * onResp, and both finish the screen. Only sign-in responses, and only while AuthResult reports a
 * waiting screen, are turned into a local broadcast under ACTION_AUTH for the waiting controller
 * to verify.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers (the app's wxapi.WXEntryActivity / WXPayEntryActivity): a sign-in
 * reply goes to the waiting WeixinAuthController as a local broadcast.
 */
public class WeixinHandlerActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION_AUTH = "com.netease.mpay.auth.WeixinAuthBroadCast";
    /**
     * Static, so registerApp must run before WeChat calls back; it is read in onCreate to build
     * the API.
     */
    private static String appId;

    public static void registerApp(String id) {
        appId = id;
    }

    public static void unRegisterApp() {
        appId = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);
        // When the intent is not one the SDK can handle, no callback will come, so the screen
        // finishes here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("WeixinHandlerActivity : onResp " + resp.getType() + " " + resp.errCode);
        // The type check makes the cast to SendAuth.Resp valid; pay and other responses only
        // finish the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && AuthResult.isWaiting()) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    AuthResult.result(ACTION_AUTH, resp.errCode, auth.code, auth.state, resp.errStr));
        }
        // The screen always closes, whether or not a broadcast was sent.
        finish();
    }
}
