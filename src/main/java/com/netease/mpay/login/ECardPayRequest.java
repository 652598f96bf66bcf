package com.netease.mpay.login;

import android.app.Activity;

/**
 * A web page of the account service the SDK opens (login pages, account centre pages, rules,
 * plain links): which page, for which game and account.
 */
public class ECardPayRequest {

    /** The page; WebLinkIntent stores it by ordinal. */
    public enum ECardPayType {
        ILLEAGAL,
        LINK_URL,
        OUTGOING,
        WEB_LOGIN,
        URS_OAUTH_LOGIN,
        GUEST_BIND_URS,
        GUEST_BIND_URS_OAUTH,
        WEIBO_LOGIN,
        GUEST_BIND_WEIBO,
        REGIST_URS,
        SET_REALNAME,
        SET_RELATED_MOBILE,
        ONLINE_ACCOUNT_INDEX,
        ONLINE_MOBILE_CENTER,
        ONLINE_PASSWORD_SET,
        ONLINE_REAL_NAME_SET,
        ONLINE_SECU_EMAIL_SET,
        MOBILE_SERVICE_RULE,
        GLOBAL_PRIVACY_RULE;

        /** An unknown ordinal gives ILLEAGAL. */
        public static ECardPayType fromOrdinal(int ordinal) {
            ECardPayType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ILLEAGAL;
        }
    }

    public final Activity activity;
    public final String gameId;
    public final String accountId;
    public final ECardPayType type;

    public ECardPayRequest(Activity activity, String gameId, String accountId, ECardPayType type) {
        this.activity = activity;
        this.gameId = gameId;
        this.accountId = accountId;
        this.type = type;
    }
}
