/*
 * Receives either the request to exit the app or the report that the exit view failed to open.
 */
package com.netease.ntunisdk.base;

public interface OnExitListener {
    void exitApp();

    void onOpenExitViewFailed();
}
