/*
 * Starts registration with the vendor push SDK: registerPush logs the app id and key, then passes
 * them to the SDK's own PushManager.register, not the pushclient PushManager. The constructor and
 * the private patchPlaceholder only log.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.ntunisdk.base.PatchPlaceholder;
import com.netease.push.utils.PushLog;

public class PushClient
{
    private static final String TAG = "NGPush_"+"Flyme" + "_" + PushClient.class.getSimpleName();

    private void patchPlaceholder()
    {
        PushLog.i(TAG, PatchPlaceholder.class.getSimpleName());
    }
    public PushClient()
    {
        PushLog.i(TAG, "PushClient constructed");
    }
    public static void registerPush(Context ctx, String appId, String appKey)
    {
        PushLog.i(TAG, String.format("registerPush, appid:%s, appkey:%s",appId, appKey));
        PushManager.register(ctx, appId, appKey);
    }
}
