/*
 * Receives results of local and push notification sends, push setting, push reading and local
 * cancel.
 */
package com.netease.ntunisdk.base;

public interface OnPushListener {
    void onSendLocalNotificationFinished(int id);

    void onSendPushNotificationFinished(boolean success);

    void onSetUserPushFinished(boolean success);

    void onGetUserPushFinished(boolean success);

    void onCancelLocalPushFinished(boolean success);
}
