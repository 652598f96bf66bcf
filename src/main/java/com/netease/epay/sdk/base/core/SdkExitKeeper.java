/*
 * Holds one exit callback; a later set replaces it. callExitFailed does nothing until a callback
 * is set.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.Constants;

/**
 * 持有退出回调，base层通过它结束当前业务
 */
public class SdkExitKeeper {
    private static Constants.ExitCallback exitCallback;

    public static void setExitCallback(Constants.ExitCallback callback) {
        exitCallback = callback;
    }

    public static void callExitFailed(String code, String desc) {
        if (exitCallback != null) {
            exitCallback.callback(code, desc);
        }
    }
}
