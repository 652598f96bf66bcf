/*
 * A short-lived activity that stores the incoming link's query parameters and copies them into the
 * SDK's props when SdkMgr already has an instance. It then starts the app's launch activity and
 * finishes itself.
 */
package com.netease.ntunisdk.base.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.Map;

/**
 * Target of the "ntes://game.mobile/unisdk?..." links (e.g. a WeChat message opened in the app).
 * The link's query parameters are kept for the SDK's props (set at once when the SDK is running,
 * else read when it loads its config); then the app's launcher screen comes up.
 */
public class UniDeepLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri uri = getIntent().getData();
        DeepLinkParams.setUri(uri);
        GamerInterface inst = SdkMgr.getInst();
        // Before SdkMgr.init there is no instance, and the parameters wait in DeepLinkParams.
        if (inst != null) {
            for (Map.Entry<String, String> entry : DeepLinkParams.getParams().entrySet()) {
                inst.setPropStr(entry.getKey(), entry.getValue());
            }
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // SINGLE_TOP reuses the launch activity when it is already on top instead of stacking
            // a second copy.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launch);
        }
        // Finishing keeps this activity out of the back stack.
        finish();
    }
}
