/*
 * Reuses the password login with autoRootTask false, then fills the package-level fields that
 * PasswordLoginRequest reads when it builds its parameters.
 */
package com.netease.mpay.login;

import android.app.Activity;

/**
 * A login with account name and password handed over by another app (MPayBridge), with no screen:
 * the account is stored like any login; interactive decides whether it becomes the last-used one.
 */
public class BackgroundLoginTask extends PasswordLoginRequest {

    public BackgroundLoginTask(Activity activity, String gameId, String accountKey, LoginOptions options,
                               String accountName, String password, String sessionToken, String deviceId,
                               String clientType, boolean interactive, LoginCallback callback) {
        // started by the caller (execute), once the fields below are set
        super(activity, gameId, accountKey, options, false, accountName, password, callback);
        // These must be set before execute, since buildParams reads them when the request is built
        // in the background; a null device id falls back to the context's.
        this.sessionToken = sessionToken;
        this.deviceId = deviceId;
        this.clientType = clientType;
        this.interactive = interactive;
    }
}
