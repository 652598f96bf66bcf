/*
 * Single callback that tells the game it may continue.
 */
package com.netease.ntunisdk.base;

public interface OnContinueListener {
    void continueGame();
}
