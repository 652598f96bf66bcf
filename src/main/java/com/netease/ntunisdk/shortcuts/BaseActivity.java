/*
 * On every creation of a shortcut screen, records in one static flag shared by all such screens
 * whether the SDK manager exists yet.
 */
package com.netease.ntunisdk.shortcuts;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the shortcut screens. IS_COLD_LAUNCH stays true until the game itself has set up the
 * SDK in this process (SdkMgr.getInst() is then non-null when a shortcut screen opens).
 */
public class BaseActivity extends Activity {
    public static boolean IS_COLD_LAUNCH = true;

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate so a subclass's onCreate can read the fresh value.
        IS_COLD_LAUNCH = com.netease.ntunisdk.base.SdkMgr.getInst() == null;
        super.onCreate(bundle);
    }
}
