/*
 * Holds one game's device session and signed-in user as plain strings and numbers, and persists
 * them through ConfigBase's map-based save and load under fixed snake_case keys. Every string
 * starts as "" and loads back as "" when its key is missing, so no field is null after a load.
 * AccountManager counts an empty deviceId together with an empty sessionId as no session. copy and
 * duplicate hand out a cloned instance through CloneableConfig.
 */
package com.netease.mpay.config;

import java.util.HashMap;

/**
 * The device's session with the server for one game: device id and session, the user signed in
 * and the pay keys the server gave for it.
 */
public class PayConfig extends CloneableConfig {
    public String deviceId = "";
    // the session and its token issued for the device
    public String sessionId = "";
    public String sessionToken = "";
    public String userId = "";
    public String token = "";
    public String nickname = "";
    public String avatarUrl = "";
    public String previousUid = "";
    public String mobile = "";
    public String email = "";
    public String verifyInfo = "";
    public String userInfo = "";
    public String clientData = "";
    public String payKey = "";
    public String payKeyId = "";
    public String instId = "";
    public int state = 0;
    public long lastLoginTime = 0;
    public int loginCount = 0;

    /**
     * Casts the result of cloneShallow back to PayConfig. Every field is a String or a primitive,
     * so reassigning a field on one instance never changes another.
     */
    public PayConfig copy() {
        return (PayConfig) cloneShallow();
    }

    /**
     * Lets code that holds only a CloneableConfig get a PayConfig copy without knowing the
     * concrete type.
     */
    @Override
    public CloneableConfig duplicate() {
        return copy();
    }

    /**
     * Each key here must match the one in loadFields, or the value reads back as its default.
     */
    @Override
    void saveFields(HashMap<String, String> map) {
        putString(map, "device_id", deviceId);
        putString(map, "session_id", sessionId);
        putString(map, "session_token", sessionToken);
        putString(map, "user_id", userId);
        putString(map, "token", token);
        putString(map, "nickname", nickname);
        putString(map, "avatar_url", avatarUrl);
        putString(map, "previous_uid", previousUid);
        putString(map, "mobile", mobile);
        putString(map, "email", email);
        putString(map, "verify_info", verifyInfo);
        putString(map, "user_info", userInfo);
        putString(map, "client_data", clientData);
        putString(map, "pay_key", payKey);
        putString(map, "pay_key_id", payKeyId);
        putString(map, "inst_id", instId);
        putInt(map, "state", state);
        putLong(map, "last_login_time", lastLoginTime);
        putInt(map, "login_count", loginCount);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        deviceId = takeStringOr(map, "device_id", "");
        sessionId = takeStringOr(map, "session_id", "");
        sessionToken = takeStringOr(map, "session_token", "");
        userId = takeStringOr(map, "user_id", "");
        token = takeStringOr(map, "token", "");
        nickname = takeStringOr(map, "nickname", "");
        avatarUrl = takeStringOr(map, "avatar_url", "");
        previousUid = takeStringOr(map, "previous_uid", "");
        mobile = takeStringOr(map, "mobile", "");
        email = takeStringOr(map, "email", "");
        verifyInfo = takeStringOr(map, "verify_info", "");
        userInfo = takeStringOr(map, "user_info", "");
        clientData = takeStringOr(map, "client_data", "");
        payKey = takeStringOr(map, "pay_key", "");
        payKeyId = takeStringOr(map, "pay_key_id", "");
        instId = takeStringOr(map, "inst_id", "");
        // Numbers default to 0, the same as the initializers.
        state = takeInt(map, "state", 0);
        lastLoginTime = takeLong(map, "last_login_time", 0);
        loginCount = takeInt(map, "login_count", 0);
    }
}
