/*
 * Turns the companion app's login result into a broadcast that is limited to this app's own
 * package; the login screen picks it up by ACTION_RESULT and reads the result as a boolean extra.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.Logger;

/**
 * Hands the companion app's login result (the finishlogin deep link) to the login screen waiting
 * for it, as a broadcast inside this app.
 */
public class DaShenAuthLauncher {
    public static final String ACTION_RESULT = "com.netease.mpay.auth.DASHEN_LOGIN_RESULT";
    public static final String EXTRA_CODE = "code";

    private final Activity activity;

    public DaShenAuthLauncher(Activity activity) {
        this.activity = activity;
    }

    public void sendResult(boolean code) {
        Logger.log("DaShenAuthLauncher: result = " + code);
        Intent intent = new Intent(ACTION_RESULT);
        // setPackage keeps the broadcast from reaching receivers in other apps.
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_CODE, code);
        activity.sendBroadcast(intent);
    }
}
