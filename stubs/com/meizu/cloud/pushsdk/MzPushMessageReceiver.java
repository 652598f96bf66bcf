/*
 * Stand-in for the Meizu (Flyme) push SDK's receiver base. The stand-in vendor delivers through
 * two broadcasts to the app's package: ACTION_REGISTER (extra "pushId") ends in onRegisterStatus,
 * ACTION_MESSAGE (extra "message", optional "extra") in onMessage. The other callbacks are empty
 * hooks for the subclass.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("pushId")));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            String extra = intent.getStringExtra("extra");
            if (extra == null) {
                onMessage(context, intent.getStringExtra("message"));
            } else {
                onMessage(context, intent.getStringExtra("message"), extra);
            }
        }
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }

    public void onUnRegister(Context context, boolean unregistered) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }
}
