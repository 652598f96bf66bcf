/*
 * Stand-in for the Meizu (Flyme) push SDK's registration call. No Flyme push service here: the
 * device gets a push id made up on the spot, delivered as the vendor would, by a register broadcast
 * to the app's MzPushMessageReceiver.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("pushId", "flyme-" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }
}
