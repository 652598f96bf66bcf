/*
 * Stateless predicates that compare a type number with fixed values. Each returns false for any
 * other number, including a type added later, so a new type gets none of these behaviours until it
 * is listed here.
 */
package com.netease.mpay.data.check;

/**
 * Checks on account and channel types: which credentials the SDK can hand to the game
 * (ApiManager.getCredentials: only a WeChat, type 9, authorization), which stored accounts log in
 * again through the login page's mobile page, and which channels log in without any input.
 */
public class AccountCheck {
    public static boolean isSupported(int credentialsType) {
        return 9 == credentialsType;
    }

    /** Mobile accounts (channels 7 and 14) log in again through the login page's own mobile page. */
    public static boolean isAllowed(int loginType) {
        return 7 == loginType || 14 == loginType;
    }

    /** A channel that logs in without any input (guest, type 2) may be started on its own. */
    public static boolean isDirectLogin(int loginType) {
        return 2 == loginType;
    }
}
