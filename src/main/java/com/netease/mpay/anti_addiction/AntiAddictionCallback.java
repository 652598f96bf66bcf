/*
 * Callbacks for readiness, errors, timing changes, quitting, timeout and login.
 */
package com.netease.mpay.anti_addiction;

public interface AntiAddictionCallback {
    void onReady();

    void onError(int code, String message);

    void onTimingChanged(boolean realname, long remainingTime);

    void onQuit();

    void onTimeout();

    void onLogin();
}
