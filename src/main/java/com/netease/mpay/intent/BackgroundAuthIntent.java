/*
 * Carries a login-load action and a background authentication callback. The callback lives in
 * ApiManager's background registry and only its id travels in the Intent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.BackgroundAuthenticationCallback;

public class BackgroundAuthIntent extends AuthIntent {

    public String loginLoadAction;
    public BackgroundAuthenticationCallback backgroundCallback;

    public BackgroundAuthIntent(Intent input) {
        super(input);

        loginLoadAction = getString(input, ExtraKey.LOGIN_LOAD_ACTION);
        long callbackId = getLong(input, ExtraKey.BACKGROUND_AUTH_CALLBACK_ID);
        // An id of -1 gives no callback. Any other id is looked up in the background registry.
        backgroundCallback = callbackId == -1 ? null : ApiManager.getInstance().backgroundAuthCallbacks.get(callbackId);
    }

    public BackgroundAuthIntent(GameIntentArgs args, String loginLoadAction, BackgroundAuthenticationCallback backgroundCallback) {
        // No authentication callback, no designated uid and no guest binding are passed to
        // AuthIntent.
        super(args, null, null, false);
        this.loginLoadAction = loginLoadAction;
        this.backgroundCallback = backgroundCallback;
    }

    @Override
    protected void putExtras(Bundle output) {
        // super.putExtras is not called, so only the action and the callback id go into the
        // bundle.
        putString(output, ExtraKey.LOGIN_LOAD_ACTION, loginLoadAction);
        if (backgroundCallback != null) {
            // Each write registers the callback anew, so every bundle built gets its own id.
            putLong(output, ExtraKey.BACKGROUND_AUTH_CALLBACK_ID, ApiManager.getInstance().backgroundAuthCallbacks.add(backgroundCallback));
        }
    }
}
