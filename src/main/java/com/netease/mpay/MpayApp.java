/*
 * Application that initializes the anti-addiction manager and ConfirmApi on creation; the public
 * static hooks let this be done for another Application instance.
 */
package com.netease.mpay;

import android.app.Application;
import android.content.Context;

import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.payconfirm.ConfirmApi;

public class MpayApp extends Application {

    public static void initBattleNet(Context context, String platformName) {
        BattleNetActivity.initMobileAuth(context, platformName);
    }

    public static void attachBaseContext(Application app, Context base) {
    }

    public static void onCreate(Application app, Context base) {
        AntiAddictionManager2.init(app);
        ConfirmApi.onAppCreate(app);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes itself as both the app and the base context.
        onCreate(this, this);
    }
}
