/*
 * Reads the sign-in reply from the answering intent's extras and rebuilds it as an AuthResult
 * broadcast under ACTION_AUTH, so the waiting screen's parseResult can check it the same way as a
 * WeChat reply. The screen has no UI and always finishes right away.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.Logger;

/**
 * The screen Douyin answers (the app's bdopen.BdEntryActivity): like WeixinHandlerActivity, a
 * sign-in reply goes to the waiting screen as a local broadcast. Douyin's reply carries its
 * result in the extras named below.
 */
public class DouYinHandlerActivity extends Activity {
    public static final String ACTION_AUTH = "com.netease.mpay.auth.DouYinAuthBroadCast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing error code counts as ERR_OK, so parseResult then decides by the code and the
        // state.
        int errCode = getIntent().getIntExtra("_bytedance_params_error_code", AuthResult.ERR_OK);
        Logger.log("DouYinHandlerActivity : reply " + errCode);
        // Nothing is sent when no screen is waiting, so a stale reply is dropped.
        if (AuthResult.isWaiting()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(AuthResult.result(ACTION_AUTH, errCode,
                    getIntent().getStringExtra("_bytedance_params_authcode"),
                    getIntent().getStringExtra("_bytedance_params_state"),
                    getIntent().getStringExtra("_bytedance_params_error_msg")));
        }
        finish();
    }
}
