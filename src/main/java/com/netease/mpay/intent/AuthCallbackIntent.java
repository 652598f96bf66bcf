/*
 * Passes an authentication callback to another activity. It does this by registering the callback
 * in ApiManager's shared registry and sending only its numeric id.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.AuthenticationCallback;

public class AuthCallbackIntent extends GameIntent {
    public long callbackId;
    public AuthenticationCallback callback;

    public AuthCallbackIntent(Intent intent) {
        super(intent);
        callbackId = getLong(intent, ExtraKey.AUTH_CALLBACK_ID);
        // An id of -1 stands for no callback. Any other id is looked up again in the same
        // registry.
        callback = callbackId == -1
                ? null
                : ApiManager.getInstance().authenticationCallbacks.get(callbackId);
    }

    public AuthCallbackIntent(GameIntentArgs args, AuthenticationCallback callback) {
        super(args);

        // Each non-null callback is added to the registry and gets a fresh id. A null callback
        // keeps -1.
        callbackId = callback == null ? -1 : ApiManager.getInstance().authenticationCallbacks
                .add(callback);
        this.callback = callback;
    }

    protected void putExtras(Bundle output) {
        // The id is written only when a callback exists. super.putExtras is not called.
        if (callbackId != -1) {
            output.putLong(ExtraKey.AUTH_CALLBACK_ID.toKeyString(), callbackId);
        }
    }

}
