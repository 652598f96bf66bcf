/*
 * Builds an Intent from a JSON call's "url" or "packageName", checks that some activity can handle
 * it, and starts it in a new task. It returns whether anything was started.
 */
package com.netease.ntunisdk.base.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

/**
 * Handles the "toApp" extend call: opens the app or page that the call's "url" (a deep link) or
 * "packageName" names.
 */
public class DeepLinkHandler {
    private static final String TAG = "UniSDK DeepLink";

    public static boolean handle(Context context, JSONObject params) {
        if (context == null || params == null) {
            return false;
        }
        Intent intent = null;
        // optString gives "" for a missing key, so absent fields count as empty.
        String url = params.optString("url");
        String pkg = params.optString("packageName");
        // When both fields are present, the url wins.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (!TextUtils.isEmpty(pkg)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        // Checking resolveActivity first turns an unhandled target into false instead of an
        // exception from startActivity.
        if (intent == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            UniSdkUtils.d(TAG, "no target for " + params);
            return false;
        }
        // The context may not be an Activity, so the new-task flag is needed to start an activity
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
