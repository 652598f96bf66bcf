/*
 * A fixed membership test on login type numbers; every type outside the three listed returns
 * false.
 */
package com.netease.mpay.data.accountcheck;

/**
 * Account types whose stored code the server re-checks when the settings version changes: the
 * ones that sign in with a password (e-mail account 1, mobile 7 and 14).
 */
public class AccountTypeChecker {
    public static boolean isCheckable(int type) {
        return type == 1 || type == 7 || type == 14;
    }
}
