/*
 * Dispatches the broadcasts a subclass receives by action to hooks that do nothing by default.
 * ACTION_NEW_ID passes the "devid" extra to onGetNewDevId. ACTION_MESSAGE parses the "message"
 * JSON and passes the result to onReceiveNotifyMessage. Any other action,
 * ACTION_CHANNEL_NOTI_CLICK included, is only logged here. The static factories set only the
 * action; senders add the extras, package and permission themselves, as PushManager's
 * broadcastNewId does.
 */
package com.netease.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

/**
 * Base of the app's push receiver. The channel receivers broadcast to the app's own package, under
 * the permission "<package>.permission.ngpush": a new device id (ACTION_NEW_ID, extra "devid") and
 * each message (ACTION_MESSAGE, extra "message" = NotifyMessageImpl JSON). The app declares its
 * subclass in the manifest with these two actions.
 */
public abstract class PushClientReceiver extends BroadcastReceiver {
    private static final String TAG = "NGPush_PushClientReceiver";

    public static final String ACTION_MESSAGE = "com.netease.pushclient.action.MESSAGE";
    public static final String ACTION_NEW_ID = "com.netease.pushclient.action.NEW_ID";
    public static final String ACTION_CHANNEL_NOTI_CLICK = "com.netease.pushclient.action.CHANNEL_NOTI_CLICK";

    public static Intent createMessageIntent() {
        return new Intent(ACTION_MESSAGE);
    }

    public static Intent createNewIDIntent() {
        return new Intent(ACTION_NEW_ID);
    }

    /**
     * A notification the channel showed itself was clicked; extra "message" as for ACTION_MESSAGE.
     */
    public static Intent createChannelNotiClick() {
        return new Intent(ACTION_CHANNEL_NOTI_CLICK);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushLog.i(TAG, "onReceive " + action);
        if (ACTION_NEW_ID.equals(action)) {
            // If the extra is missing, devId is passed on as null.
            onGetNewDevId(context, intent.getStringExtra("devid"));
        } else if (ACTION_MESSAGE.equals(action)) {
            try {
                // A missing or malformed message is caught and logged, so the hook is not called;
                // an exception thrown inside the subclass's hook is caught here too.
                onReceiveNotifyMessage(context, NotifyMessageImpl.readFromJsonString(intent.getStringExtra("message")));
            } catch (Exception e) {
                PushLog.e(TAG, "bad message: " + e);
            }
        }
    }

    /**
     * A no-op by default; subclasses override the hooks they need.
     */
    public void onGetNewDevId(Context context, String devId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
    }
}
