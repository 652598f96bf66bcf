/*
 * Receives the int result code when the protocol step finishes.
 */
package com.netease.ntunisdk.base;

public interface OnProtocolFinishListener {
    void onProtocolFinish(int code);
}
