/*
 * Receives in-process broadcasts and routes them by the "type" extra. For "content", a JSON
 * payload with action "1" either adds a pay-confirm event to EventManager or finishes one,
 * depending on push_type. For "token", a non-empty token goes to ConfirmApi. A single static
 * receiver is kept; register ignores further calls until unregister clears it.
 */
package com.netease.payconfirm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.payconfirm.Config;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.EventManager;
import com.netease.payconfirm.widget.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushReceiver extends BroadcastReceiver {

    private static PushReceiver instance;

    public synchronized static void register(Context context) {
        // A second register call is ignored while an instance exists, so the receiver is never
        // registered twice.
        if (context == null || instance != null) {
            Logger.debug("Enter registerReceiver ignore");
            return;
        }
        Logger.debug("Enter registerReceiver");

        // 注册广播
        instance = new PushReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.netease.push.action.mpay.MESSAGE");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(instance, intentFilter);
    }

    public synchronized static void unregister(Context context) {
        if (context == null || instance == null) {
            Logger.debug("Enter unregisterReceiver ignore");
            return;
        }
        Logger.debug("Enter unregisterReceiver");

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(instance);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        // Cleared even when unregistering threw, so a later register can create a fresh receiver.
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        Logger.debug("onReceive: type = " + type);

        if (type == null) {
            return;
        }
        switch (type) {
            case "content":
                String customContent = intent.getStringExtra("customContent");
                Logger.debug(String.format("onReceive: customContent = %s", customContent));
                if (TextUtils.isEmpty(customContent)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(customContent);
                    // getString throws JSONException when "action" or "event_id" is missing; that
                    // is caught and logged below.
                    if ("1".equals(json.getString("action"))) {
                        // With the config flag off, the push is dropped before the event id is
                        // read.
                        if (!Config.getInstance().isNgPushEnabled()) {
                            Logger.debug("ngpush_enabled is false, push with pay confirm action is ignore");
                            return;
                        }
                        final String eventId = json.getString("event_id");
                        if (TextUtils.isEmpty(eventId)) {
                            return;
                        }
                        // optString defaults to "", so a missing push_type falls to the default
                        // case and is ignored.
                        String pushType = json.optString("push_type", "");
                        switch (pushType) {
                            case "1":
                                // Tagged with source "3", which EventManager drops while the app
                                // is in the background.
                                EventManager.getInstance().addEvent(eventId, "3");
                                break;
                            case "2":
                                // Removes the event and closes the dialog if that event is on
                                // screen.
                                EventManager.getInstance().finishEvent(eventId);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    Logger.logThrowable(e);
                }

                break;
            case "token":
                String token = intent.getStringExtra("token");
                Logger.debug(String.format("onReceive: token = %s", token));

                // A null or empty token is ignored.
                if (!TextUtils.isEmpty(token)) {
                    ConfirmApi.getInstance().updateNgToken(token);
                }
                break;
            default:
                break;
        }
    }
}
