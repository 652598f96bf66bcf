/*
 * Receives the int result code when the login flow ends.
 */
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
    void loginDone(int code);
}
