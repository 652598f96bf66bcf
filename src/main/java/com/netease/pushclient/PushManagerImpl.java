/*
 * Static push-client state: the project and context set by PushManager.init, plus readers for the
 * stored registration id and channel.
 */
package com.netease.pushclient;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.netease.push.utils.PushSetting;

/**
 * State of the push client that the channel receivers put into their reports.
 */
public class PushManagerImpl {
    /**
     * The app's push project (its package name) and the account subscribed to it, "" for none.
     */
    public static String project = "";
    public static String subscriber = "";

    /**
     * This is null until PushManager.init; being package-private, it is set only from this
     * package.
     */
    static Context appContext;

    /**
     * The current registration id, "" before any registration.
     */
    public static String getDevId(Context context) {
        return PushSetting.getVaule(context, "regid");
    }

    public static boolean checkNotifySetting() {
        // Returns false before init as well as when notifications are turned off for the app.
        return appContext != null && NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    /**
     * The channel of the current registration id: "niepush" (the push server's own), "hms" or
     * "flyme".
     */
    public static String getServiceType(Context context) {
        String channel = PushSetting.getVaule(context, "channel");
        // An empty channel reports "niepush", so before any registration the type is still
        // "niepush".
        return TextUtils.isEmpty(channel) ? "niepush" : channel;
    }
}
