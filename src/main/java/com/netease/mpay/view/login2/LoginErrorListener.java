/*
 * Callback through which the login views report error text to their host.
 */
package com.netease.mpay.view.login2;

public interface LoginErrorListener {
    void showError(String error);
}
