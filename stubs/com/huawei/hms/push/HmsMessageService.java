/*
 * Stand-in for the Huawei HMS push SDK's message service base. The stand-in vendor starts the app's
 * service with ACTION (extra "token" for a new token, or "data" for a data message) and the base
 * hands it to onNewToken or onMessageReceived; the other callbacks are empty hooks.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            if (intent.hasExtra("token")) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent.hasExtra("data")) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
