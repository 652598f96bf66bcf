/*
 * Receives startup completion, notice message text and splash clicks.
 */
package com.netease.ntunisdk.base;

public interface OnStartupListener {
    void startupDone();

    void getNoticeMsgDone(String msg);

    void onClickSplash();
}
