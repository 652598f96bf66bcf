/*
 * Hooks for the protocol dialog being shown and for its answer code.
 */
package com.netease.ntunisdk.external.protocol;

public interface ProtocolCallback {
    void onOpen();

    void onFinish(int code);
}
