/*
 * Receives notice of an incoming notification and the key and value an entry into the game
 * carries.
 */
package com.netease.ntunisdk.base;

public interface OnReceiveMsgListener {
    void onReceivedNotification();

    void onEnterGame(String key, String value);
}
