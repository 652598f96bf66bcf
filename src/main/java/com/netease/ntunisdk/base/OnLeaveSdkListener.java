/*
 * Receives an int code when the SDK hands control back to the game.
 */
package com.netease.ntunisdk.base;

public interface OnLeaveSdkListener {
    void leaveSdk(int code);
}
