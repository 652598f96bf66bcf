/*
 * Receives the open, close, failure and reward events of a shown view.
 */
package com.netease.ntunisdk.base;

public interface OnShowViewListener {
    void onOpened();

    void onClosed();

    void onFailed();

    void onRewarded();
}
