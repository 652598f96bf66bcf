/*
 * Turns a login reply into the flags a stored account carries after that login: whether it is
 * bound and whether it may log in automatically. RuleInfo reads both from the reply.
 * AccountBindInfo keeps the bound rule but replaces autoLogin with the caller's value. The setters
 * return the same object so calls can be chained, as in new
 * RuleInfo().setBound(true).setAutoLogin(false).
 */
package com.netease.mpay.config;

import com.netease.mpay.server.response.LoginResponse3;

/**
 * What a login makes of the stored account (AccountInfo.setRule): logged in, bound to a full
 * account, allowed to log in automatically next time. One RuleInfo per kind of login.
 */
public class AccountRules {

    public static class RuleInfo {
        public boolean bound;
        public boolean autoLogin;

        public RuleInfo() {
        }

        public RuleInfo(LoginResponse3 response) {
            // only a guest (type 2) is not bound to a full account
            bound = 2 != response.accountType;
            autoLogin = response.autoLogin;
        }

        public RuleInfo setBound(boolean bound) {
            this.bound = bound;
            return this;
        }

        public RuleInfo setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }
    }

    /** A login that may link the account (open id, phone, one-click); autoLogin as given. */
    public static class AccountBindInfo extends RuleInfo {
        public AccountBindInfo(LoginResponse3 response, boolean autoLogin) {
            super(response);
            // Runs after super(response), so it overrides the autoLogin the reply carried.
            this.autoLogin = autoLogin;
        }
    }

    /** A mobile account (type 7). */
    public static boolean isMobileAccount(com.netease.mpay.config.AccountInfo account) {
        return 7 == account.type;
    }
}
