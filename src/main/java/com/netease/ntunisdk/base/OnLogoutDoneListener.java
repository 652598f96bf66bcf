/*
 * Receives the int result code when the logout flow ends.
 */
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
