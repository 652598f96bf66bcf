/*
 * A stored account record. It is filled from a login reply or from a string map, and written back
 * to that map by saveFields and loadFields, which must use the same keys. Adding a field means
 * adding it to both, with a load default that matches its initial value, or it will not survive a
 * save and reload. setName keeps the three name fields equal, and only one of them is stored.
 */
package com.netease.mpay.config;

import android.text.TextUtils;

import com.netease.mpay.server.response.LoginResponse3;

import java.util.HashMap;

/**
 * A signed-in account kept on the device: who it is, how it logged in and its session token.
 * userName/username/accountName are the account's login name under the names callers use.
 */
public class AccountInfo extends CloneableConfig {
    /**
     * Text fields start as "" rather than null, so callers can use them without null checks until
     * something sets null.
     */
    public String uid = "";
    public String userId = "";
    public String token = "";
    public String username = "";
    public String userName = "";
    public String accountName = "";
    public String nickname = "";
    public String password = "";
    /**
     * Unlike the other text fields, code starts as null and is loaded with takeString rather than
     * takeStringOr.
     */
    public String code = null;
    public int type = 0;
    public int loginType = 0;
    public String avatarUrl = "";
    public String mobile = "";
    public String email = "";
    public String previousUid = "";
    /**
     * -1 is the value used when no status is known, both here and in loadFields.
     */
    public int verifyStatus = -1;
    public String verifyInfo = "";
    public String userInfo = "";
    public long lastLoginTime = 0;
    public int loginCount = 0;
    public boolean realnameVerified = false;
    public boolean realnameReadOnly = false;
    public int mobileBindStatus = 0;
    public boolean mobileBound = false;
    public boolean mobileVerified = false;
    public boolean dirty = false;
    public boolean passwordSet = false;
    public boolean emailBound = false;
    public int state = 0;
    public String profile = "";
    // validated: the server confirmed the account at its last login; enabled: it may log in again
    public boolean validated = false;
    public boolean enabled = false;
    // set by AccountRules: logged in here, bound to a full account, may log in automatically
    public boolean hasLogin = false;
    public boolean hasBind = false;
    public boolean autoLogin = false;
    public boolean guest = false;
    /**
     * Starts true and loads as true when absent, unlike the other flags.
     */
    public boolean needsSave = true;
    public boolean used = false;
    public boolean selected = false;
    public boolean realnameSet = false;
    public int realnameVerifyStatus = 0;
    public boolean needAas = false;
    public String bindUid = "";
    public String clientUsername = "";
    public String extAccessToken = "";
    public String extAccountId = "";
    public String extInfoJson = "";
    /**
     * -1 is the initial and load default for platform.
     */
    public int platform = -1;
    // an account handed over by another app of the same maker (ShareLoginManager)
    public boolean fromShareLogin = false;
    public String shareDeviceId = "";
    // the game the shared account was last used in
    public String gameName = "";

    public AccountInfo() {
    }

    /** The account a login reply describes. */
    public AccountInfo(LoginResponse3 response, boolean validated, boolean enabled) {
        uid = response.uid;
        userId = response.userId;
        token = response.token;
        setName(response.username);
        type = response.accountType;
        loginType = response.loginType;
        // An account type of 2 is the one treated as a guest.
        guest = 2 == response.accountType;
        nickname = response.nickname;
        avatarUrl = response.avatarUrl;
        mobile = response.mobile;
        email = response.email;
        previousUid = response.previousUid;
        verifyStatus = response.verifyStatus;
        verifyInfo = response.verifyInfo;
        userInfo = response.userInfo;
        state = response.state;
        realnameVerified = response.realnameVerified;
        mobileBound = response.mobileBound;
        passwordSet = response.passwordSet;
        emailBound = response.emailBound;
        profile = response.profile;
        autoLogin = response.autoLogin;
        this.validated = validated;
        this.enabled = enabled;
    }

    /** The last login time as a date and time; "" when the account never logged in here. */
    public String formatLoginTime(android.content.Context context) {
        // A time of 0 or less counts as never logged in. Otherwise the date and the time are
        // formatted in the device's own formats and joined with a space.
        if (lastLoginTime <= 0) {
            return "";
        }
        return android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date(lastLoginTime)) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date(lastLoginTime));
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    /** nonNull: "" instead of null. */
    public String getProfile(boolean nonNull) {
        // Only replaces null, and only when nonNull is true; an empty profile is returned as it
        // is.
        return nonNull && profile == null ? "" : profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /** The nickname, else the login name (masked: its middle hidden). */
    public String getDisplayName(boolean masked) {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        // Names that are null or shorter than 5 characters are never masked, because keeping a
        // quarter from each end would leave nothing to show.
        if (!masked || username == null || username.length() < 5) {
            return username;
        }
        // Keeps length/4 characters at each end around four stars. For example, "abcdefgh" (8
        // characters) keeps 2, giving "ab****gh", and "abcde" keeps 1, giving "a****e".
        int keep = username.length() / 4;
        return username.substring(0, keep) + "****" + username.substring(username.length() - keep);
    }

    public void setRule(AccountRules.RuleInfo rule) {
        if (rule == null) {
            return;
        }
        // Any rule marks the account as logged in here; a null rule leaves all three flags
        // unchanged.
        hasLogin = true;
        hasBind = rule.bound;
        autoLogin = rule.autoLogin;
    }

    /** Related account of a one-click mobile check: its name, login type and relation id. */
    public static class Option {
        public final String username;
        public final int loginType;
        public final String relationId;

        public Option(String username, int loginType, String relationId) {
            this.username = username;
            this.loginType = loginType;
            this.relationId = relationId;
        }
    }

    /**
     * Every name setter and the constructor go through here, so username, userName and accountName
     * never drift apart.
     */
    public void setName(String name) {
        username = name;
        userName = name;
        accountName = name;
    }

    /**
     * Goes through cloneShallow, as the base class names it; duplicate returns the same result.
     */
    public AccountInfo copy() {
        return (AccountInfo) cloneShallow();
    }

    @Override
    public CloneableConfig duplicate() {
        return copy();
    }

    @Override
    void saveFields(HashMap<String, String> map) {
        putString(map, "uid", uid);
        putString(map, "user_id", userId);
        putString(map, "token", token);
        // Only username is stored; loadFields restores all three names from this single key
        // through setName.
        putString(map, "name", username);
        putString(map, "nickname", nickname);
        putString(map, "password", password);
        putString(map, "code", code);
        putInt(map, "type", type);
        putInt(map, "login_type", loginType);
        putString(map, "avatar_url", avatarUrl);
        putString(map, "mobile", mobile);
        putString(map, "email", email);
        putString(map, "previous_uid", previousUid);
        putInt(map, "verify_status", verifyStatus);
        putString(map, "verify_info", verifyInfo);
        putString(map, "user_info", userInfo);
        putLong(map, "last_login_time", lastLoginTime);
        putInt(map, "login_count", loginCount);
        putBoolean(map, "realname_verified", realnameVerified);
        putBoolean(map, "realname_read_only", realnameReadOnly);
        putInt(map, "mobile_bind_status", mobileBindStatus);
        putBoolean(map, "mobile_bound", mobileBound);
        putBoolean(map, "mobile_verified", mobileVerified);
        putBoolean(map, "dirty", dirty);
        putBoolean(map, "password_set", passwordSet);
        putBoolean(map, "email_bound", emailBound);
        putInt(map, "state", state);
        putString(map, "profile", profile);
        putBoolean(map, "validated", validated);
        putBoolean(map, "enabled", enabled);
        putBoolean(map, "has_login", hasLogin);
        putBoolean(map, "has_bind", hasBind);
        putBoolean(map, "auto_login", autoLogin);
        putBoolean(map, "guest", guest);
        putBoolean(map, "needs_save", needsSave);
        putBoolean(map, "used", used);
        putBoolean(map, "selected", selected);
        putBoolean(map, "realname_set", realnameSet);
        putInt(map, "realname_verify_status", realnameVerifyStatus);
        putBoolean(map, "need_aas", needAas);
        putString(map, "bind_uid", bindUid);
        putString(map, "client_username", clientUsername);
        putString(map, "ext_access_token", extAccessToken);
        putString(map, "ext_account_id", extAccountId);
        putString(map, "ext_info_json", extInfoJson);
        putInt(map, "platform", platform);
        putBoolean(map, "from_share_login", fromShareLogin);
        putString(map, "share_device_id", shareDeviceId);
        putString(map, "game_name", gameName);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        uid = takeStringOr(map, "uid", "");
        userId = takeStringOr(map, "user_id", "");
        token = takeStringOr(map, "token", "");
        // Goes through setName so that all three name fields are restored from the single stored
        // name.
        setName(takeStringOr(map, "name", ""));
        nickname = takeStringOr(map, "nickname", "");
        password = takeStringOr(map, "password", "");
        code = takeString(map, "code");
        type = takeInt(map, "type", 0);
        loginType = takeInt(map, "login_type", 0);
        avatarUrl = takeStringOr(map, "avatar_url", "");
        mobile = takeStringOr(map, "mobile", "");
        email = takeStringOr(map, "email", "");
        previousUid = takeStringOr(map, "previous_uid", "");
        // Missing values default to -1, the same as a new account.
        verifyStatus = takeInt(map, "verify_status", -1);
        verifyInfo = takeStringOr(map, "verify_info", "");
        userInfo = takeStringOr(map, "user_info", "");
        lastLoginTime = takeLong(map, "last_login_time", 0);
        loginCount = takeInt(map, "login_count", 0);
        realnameVerified = takeFlag(map, "realname_verified");
        realnameReadOnly = takeFlag(map, "realname_read_only");
        mobileBindStatus = takeInt(map, "mobile_bind_status", 0);
        mobileBound = takeFlag(map, "mobile_bound");
        mobileVerified = takeFlag(map, "mobile_verified");
        dirty = takeFlag(map, "dirty");
        passwordSet = takeFlag(map, "password_set");
        emailBound = takeFlag(map, "email_bound");
        state = takeInt(map, "state", 0);
        profile = takeStringOr(map, "profile", "");
        validated = takeFlag(map, "validated");
        enabled = takeFlag(map, "enabled");
        hasLogin = takeFlag(map, "has_login");
        hasBind = takeFlag(map, "has_bind");
        autoLogin = takeFlag(map, "auto_login");
        guest = takeFlag(map, "guest");
        // Read with an explicit true default, unlike the takeFlag fields, so older records without
        // the key still count as needing a save.
        needsSave = takeBoolean(map, "needs_save", true);
        used = takeFlag(map, "used");
        selected = takeFlag(map, "selected");
        realnameSet = takeFlag(map, "realname_set");
        realnameVerifyStatus = takeInt(map, "realname_verify_status", 0);
        needAas = takeFlag(map, "need_aas");
        bindUid = takeStringOr(map, "bind_uid", "");
        clientUsername = takeStringOr(map, "client_username", "");
        extAccessToken = takeStringOr(map, "ext_access_token", "");
        extAccountId = takeStringOr(map, "ext_account_id", "");
        extInfoJson = takeStringOr(map, "ext_info_json", "");
        // -1 is the default, as in the field's declaration.
        platform = takeInt(map, "platform", -1);
        fromShareLogin = takeFlag(map, "from_share_login");
        shareDeviceId = takeStringOr(map, "share_device_id", "");
        gameName = takeStringOr(map, "game_name", "");
    }
}
