/*
 * Describes one web page to open and builds its address. The page is chosen by an ECardPayType for
 * a game and account, and optional values are set by the with- methods, which return the same
 * object for chaining. needsTicket tells the caller whether to fetch a session ticket first, and
 * pageUrl combines everything into the final address and query.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.ServerUrls;

import java.util.EnumSet;
import java.util.Locale;

/**
 * A web page of the account service the SDK opens (login pages, account centre pages, rules,
 * plain links): which page, for which game and account.
 */
public class ECardPayRequest {

    /** The page; WebLinkIntent stores it by ordinal. */
    public enum ECardPayType {
        /**
         * The order of the constants is part of the stored form, because WebLinkIntent keeps the
         * ordinal. Inserting or reordering constants changes which page an existing intent opens.
         */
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
            // The 19 constants have ordinals 0 to 18, so an ordinal of 19 or -1 gives ILLEAGAL
            // rather than throwing.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ILLEAGAL;
        }
    }

    // pages that act for the account: opened with a ticket of its session
    private static final EnumSet<ECardPayType> ACCOUNT_PAGES = EnumSet.of(ECardPayType.OUTGOING,
            ECardPayType.GUEST_BIND_URS, ECardPayType.GUEST_BIND_URS_OAUTH, ECardPayType.GUEST_BIND_WEIBO,
            ECardPayType.SET_REALNAME, ECardPayType.SET_RELATED_MOBILE, ECardPayType.ONLINE_ACCOUNT_INDEX,
            ECardPayType.ONLINE_MOBILE_CENTER, ECardPayType.ONLINE_PASSWORD_SET, ECardPayType.ONLINE_REAL_NAME_SET,
            ECardPayType.ONLINE_SECU_EMAIL_SET);

    public final Activity activity;
    public final String gameId;
    public final String accountId;
    public final ECardPayType type;
    public String url;
    public String outgoing;
    public String module;
    public String loginUrl;
    public String uid;
    public boolean guestBind;

    public ECardPayRequest(Activity activity, String gameId, String accountId, ECardPayType type) {
        this.activity = activity;
        this.gameId = gameId;
        this.accountId = accountId;
        this.type = type;
    }

    /** The address of a LINK_URL page. */
    public ECardPayRequest withUrl(String url) {
        this.url = url;
        return this;
    }

    /** The user-centre entry an OUTGOING page opens. */
    public ECardPayRequest withOutgoing(String outgoing) {
        this.outgoing = outgoing;
        return this;
    }

    public ECardPayRequest withModule(String module) {
        this.module = module;
        return this;
    }

    /** A login page: its address (WEB_LOGIN), the account it is for and whether a guest binds. */
    public ECardPayRequest withLogin(String loginUrl, String uid, boolean guestBind) {
        this.loginUrl = loginUrl;
        this.uid = uid;
        this.guestBind = guestBind;
        return this;
    }

    /**
     * True only for the types in ACCOUNT_PAGES. Login, registration, rule and plain link pages are
     * opened without a ticket.
     */
    public boolean needsTicket() {
        return ACCOUNT_PAGES.contains(type);
    }

    /**
     * The page's address: a link as given, a channel's login page, or the service's page of the
     * type; redirectUrl is where the page sends a login's ticket, ticket the account's (or null).
     */
    public String pageUrl(String redirectUrl, String ticket) {
        // A LINK_URL page returns url untouched, with no game id, redirect or ticket added; it is
        // null if withUrl was never called.
        if (type == ECardPayType.LINK_URL) {
            return url;
        }
        // Every type other than WEB_LOGIN gets the service base plus /web/ and its lower-cased
        // constant name, e.g. ONLINE_ACCOUNT_INDEX becomes /web/online_account_index. Locale.ROOT
        // keeps the lower-casing independent of the device language. WEB_LOGIN uses the loginUrl
        // set by withLogin instead.
        Uri.Builder page = Uri.parse(type == ECardPayType.WEB_LOGIN ? loginUrl
                : ServerUrls.getMpayUrl() + "/web/" + type.name().toLowerCase(Locale.ROOT)).buildUpon()
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("redirect_uri", redirectUrl);
        // Holds name and value pairs at even and odd positions. game_id and redirect_uri are
        // appended above for every page type except LINK_URL.
        String[] extras = {"ticket", ticket, "key", outgoing, "module", module, "uid", uid};
        for (int i = 0; i < extras.length; i += 2) {
            // A null or empty value is skipped, so with only a ticket set the query ends game_id,
            // redirect_uri, ticket, and no key, module or uid appears.
            if (!TextUtils.isEmpty(extras[i + 1])) {
                page.appendQueryParameter(extras[i], extras[i + 1]);
            }
        }
        return page.build().toString();
    }
}
