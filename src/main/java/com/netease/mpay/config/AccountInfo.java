package com.netease.mpay.config;

import java.util.HashMap;

/**
 * A signed-in account kept on the device: who it is, how it logged in and its session token.
 * userName/username/accountName are the account's login name under the names callers use.
 */
public class AccountInfo extends CloneableConfig {
    public String uid = "";
    public String userId = "";
    public String token = "";
    public String username = "";
    public String userName = "";
    public String accountName = "";
    public String nickname = "";
    public String password = "";
    public String code = null;
    public int type = 0;
    public int loginType = 0;
    public String avatarUrl = "";
    public String mobile = "";
    public String email = "";
    public String previousUid = "";
    public int verifyStatus = -1;
    public String verifyInfo = "";
    public String userInfo = "";
    public long lastLoginTime = 0;
    public int loginCount = 0;
    public boolean realnameVerified = false;
    public String realName = "";
    public String idCard = "";
    public int mobileBindStatus = 0;
    public boolean mobileBound = false;
    public boolean mobileVerified = false;
    public boolean dirty = false;

    public AccountInfo() {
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

    public void setName(String name) {
        username = name;
        userName = name;
        accountName = name;
    }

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
        putString(map, "realname", realName);
        putString(map, "id_card", idCard);
        putInt(map, "mobile_bind_status", mobileBindStatus);
        putBoolean(map, "mobile_bound", mobileBound);
        putBoolean(map, "mobile_verified", mobileVerified);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        uid = takeStringOr(map, "uid", "");
        userId = takeStringOr(map, "user_id", "");
        token = takeStringOr(map, "token", "");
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
        verifyStatus = takeInt(map, "verify_status", -1);
        verifyInfo = takeStringOr(map, "verify_info", "");
        userInfo = takeStringOr(map, "user_info", "");
        lastLoginTime = takeLong(map, "last_login_time", 0);
        loginCount = takeInt(map, "login_count", 0);
        realnameVerified = takeFlag(map, "realname_verified");
        realName = takeStringOr(map, "realname", "");
        idCard = takeStringOr(map, "id_card", "");
        mobileBindStatus = takeInt(map, "mobile_bind_status", 0);
        mobileBound = takeFlag(map, "mobile_bound");
        mobileVerified = takeFlag(map, "mobile_verified");
    }
}
