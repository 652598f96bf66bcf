/*
 * Passes push SDK callbacks on to the app: a non-empty new device id is sent out as a local
 * broadcast, and each incoming message becomes a system notification unless the user has switched
 * push off in the "plus-app" preferences.
 */
package com.netease.plus.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.plus.util.NgPushUtil;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import timber.log.Timber;

public class PlusPushClientReceiver extends PushClientReceiver {
    @Override
    public void onGetNewDevId(Context context, String regId) {
        Timber.d("NGPush init receive regId: %s", regId);
        // Empty ids are dropped, so receivers of the local broadcast only ever get a usable regId.
        if (!TextUtils.isEmpty(regId)) {
            Intent intent = new Intent("com.netease.plus.local.push.newId");
            intent.putExtra("regId", regId);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        }
    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Timber.d("NGPush receive msg");
        SharedPreferences sp = context.getSharedPreferences("plus-app", Context.MODE_PRIVATE);
        if (sp != null) {
            // The setting defaults to true, so messages are shown until "plus_push" has been
            // stored as false.
            boolean push = sp.getBoolean("plus_push", true);
            if (push) {
                NgPushUtil.showNotification(context, notifyMessage);
            }
            Timber.d("NGPush notifyMessage: %s", push);
        }

    }
}
