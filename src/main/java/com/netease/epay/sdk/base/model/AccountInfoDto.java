/*
 * Response model with the account details nested under accountInfo; getMobile reads through that
 * nesting and returns null when accountInfo is absent.
 */
package com.netease.epay.sdk.base.model;

/**
 * get_account_info.htm的返回
 */
public class AccountInfoDto {
    public Info accountInfo;

    public static class Info {
        public String accountId;
        public String mobile;
        public String realName;
        public boolean hasShortPwd;
    }

    public String getMobile() {
        return accountInfo != null ? accountInfo.mobile : null;
    }
}
