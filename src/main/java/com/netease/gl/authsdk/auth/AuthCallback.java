/*
 * Login outcome callbacks: success, cancel, or candidate intents for the caller to pick from.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

public interface AuthCallback {
    void onSuccess();

    void onCancel();

    void onChoose(List<Intent> intents);
}
