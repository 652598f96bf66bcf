/*
 * Adds onError, which receives a single error code and message.
 */
package com.netease.gl.authsdk.auth;

public interface AuthDefaultCallback extends AuthCallback {
    void onError(int errorCode, String errorMsg);
}
