package com.netease.mpay.data.check;

/**
 * Which credential types the SDK can hand to the game.
 */
public class AccountCheck {

    /**
     * Only WeChat (9) credentials can be fetched.
     */
    public static boolean isSupported(int credentialsType) {
        return 9 == credentialsType;
    }
}
