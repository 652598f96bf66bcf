package com.netease.mpay.data.check;

/**
 * Which account credentials the SDK can hand to the game (ApiManager.getCredentials): only a
 * WeChat (type 9) authorization.
 */
public class AccountCheck {
    public static boolean isSupported(int credentialsType) {
        return 9 == credentialsType;
    }
}
