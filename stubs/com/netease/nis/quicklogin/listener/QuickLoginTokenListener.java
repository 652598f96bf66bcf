/*
 * Stand-in for the carrier one-click login SDK's token listener.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessToken);

    void onGetTokenError(String YDToken, String msg);
}
