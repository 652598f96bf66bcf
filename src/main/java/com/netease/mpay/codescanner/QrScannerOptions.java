/*
 * Holds which post-scan steps the game takes over, login and order fetch, and the callback that
 * receives them. A step counts as handled only when its flag is set and a callback exists, so the
 * scan screen never calls a missing callback.
 */
package com.netease.mpay.codescanner;

import com.netease.mpay.User;

/**
 * What the game handles itself after a code is scanned: the login and/or the order fetch. The
 * scan screen hands those results to the game's callback instead of finishing on its own.
 */
public class QrScannerOptions {

    public interface InnerOptionsCallback {
        void onLoginSuccess(User user);

        void onFetchOrder(String cookie, String extra);
    }

    private final boolean handleLogin;
    private final boolean handleFetchOrder;
    private final InnerOptionsCallback callback;

    public QrScannerOptions(boolean handleLogin, boolean handleFetchOrder, InnerOptionsCallback callback) {
        this.handleLogin = handleLogin;
        this.handleFetchOrder = handleFetchOrder;
        this.callback = callback;
    }

    /**
     * Both checks require a callback, so a flag set with a null callback behaves as unset.
     */
    public boolean handlesLogin() {
        return handleLogin && callback != null;
    }

    public boolean handlesFetchOrder() {
        return handleFetchOrder && callback != null;
    }

    public InnerOptionsCallback getInnerOptionsCallback() {
        return callback;
    }
}
