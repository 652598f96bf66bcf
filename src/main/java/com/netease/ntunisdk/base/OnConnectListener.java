/*
 * Receives the results of connecting to a channel, disconnecting from it, and selecting a channel
 * option.
 */
package com.netease.ntunisdk.base;

public interface OnConnectListener {
    void onConnectToChannelFinished(int code);

    void onDisConnectToChannelFinished(int code);

    void onSelectChannelOptionFinished(boolean success);
}
