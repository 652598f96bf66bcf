/*
 * Login result for code 1002 that carries seventeen account fields back to the calling activity.
 * Three entry constructors, from a returned Intent, from a stored AccountInfo or from a
 * LoginResponse3, all funnel into one private constructor that assigns every field, and writeTo
 * puts each field under a RESULT_ key that the Intent constructor reads back. Adding a field means
 * changing the private constructor, all three callers and writeTo together.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.server.response.LoginResponse3;

public class ResultLoginData extends ActivityResult {
    public String deviceId;
    public String uid;
    public String token;
    public int loginType;
    public String bindUid;
    public String clientUsername;
    public String nickname;
    public String avatarUrl;
    public boolean realnameSet;
    public int realnameVerifyStatus;
    public int mobileBindStatus;
    public String extAccessToken;
    public String extInfoJson;
    public String extAccountId;
    public int platform;
    /**
     * Only the Intent constructor can make this true, by reading RESULT_IS_USED; the AccountInfo
     * and LoginResponse3 constructors always pass false.
     */
    public boolean used;
    public boolean needAas;

    /**
     * Called by ActivityResult.create for code 1002; it reads every field in the private
     * constructor's argument order, so each position's key must match the key writeTo uses for
     * that field.
     */
    protected ResultLoginData(Intent intent) {
        this(GameIntent.getString(intent, ExtraKey.RESULT_DEV_ID), GameIntent.getString(intent, ExtraKey.RESULT_UID),
                GameIntent.getString(intent, ExtraKey.RESULT_TOKEN), GameIntent.getInt(intent, ExtraKey.RESULT_LOGIN_TYPE),
                GameIntent.getString(intent, ExtraKey.RESULT_BIND_UID), GameIntent.getString(intent, ExtraKey.RESULT_CLIENT_USERNAME),
                GameIntent.getString(intent, ExtraKey.RESULT_NICKNAME), GameIntent.getString(intent, ExtraKey.RESULT_AVATAR_URL),
                GameIntent.getBoolean(intent, ExtraKey.RESULT_REALNAME_SET),
                GameIntent.getInt(intent, ExtraKey.RESULT_REALNAME_VERIFY_STATUS),
                GameIntent.getInt(intent, ExtraKey.RESULT_MOBILE_BIND_STATUS),
                GameIntent.getString(intent, ExtraKey.RESULT_EXT_ACCESS_TOKEN), GameIntent.getString(intent, ExtraKey.RESULT_EXT_INFO_JSON),
                GameIntent.getString(intent, ExtraKey.RESULT_EXT_ACCOUNT_ID), GameIntent.getInt(intent, ExtraKey.RESULT_PLATFORM),
                GameIntent.getBoolean(intent, ExtraKey.RESULT_IS_USED), GameIntent.getBoolean(intent, ExtraKey.RESULT_NEED_AAS));
    }

    /**
     * Builds from a stored account plus the given device id; the account's username becomes
     * clientUsername, realnameVerified becomes realnameSet and verifyStatus becomes
     * realnameVerifyStatus.
     */
    public ResultLoginData(String deviceId, AccountInfo account) {
        this(deviceId, account.uid, account.token, account.loginType, account.bindUid, account.username,
                account.nickname, account.avatarUrl, account.realnameVerified, account.verifyStatus,
                account.mobileBindStatus, account.extAccessToken, account.extInfoJson, account.extAccountId,
                account.platform, false, account.needAas);

    }

    /**
     * Same field mapping as the AccountInfo constructor, but taken from a login response.
     */
    public ResultLoginData(String deviceId, LoginResponse3 data) {
        this(deviceId, data.uid, data.token, data.loginType, data.bindUid, data.username,
                data.nickname, data.avatarUrl, data.realnameVerified, data.verifyStatus,
                data.mobileBindStatus, data.extAccessToken, data.extInfoJson, data.extAccountId,
                data.platform, false, data.needAas);
    }

    /**
     * Fixes the result code at 1002 and copies each argument into its field without checks, so
     * null strings stay null.
     */
    private ResultLoginData(String deviceId, String uid, String token, int loginType,
                            String bindUid, String clientUsername,
                            String nickname, String avatarUrl,
                            boolean realnameSet, int realnameVerifyStatus, int mobileBindStatus,
                            String extAccessToken, String extInfoJson,
                            String extAccountId, int platform,
                            boolean used, boolean needAas) {
        super(1002);
        this.deviceId = deviceId;
        this.uid = uid;
        this.token = token;
        this.loginType = loginType;
        this.bindUid = bindUid;
        this.clientUsername = clientUsername;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.realnameSet = realnameSet;
        this.realnameVerifyStatus = realnameVerifyStatus;
        this.mobileBindStatus = mobileBindStatus;
        this.extAccessToken = extAccessToken;
        this.extInfoJson = extInfoJson;
        this.extAccountId = extAccountId;
        this.platform = platform;
        this.used = used;
        this.needAas = needAas;
    }

    /**
     * Writes all seventeen fields, strings, ints and booleans, under the keys the Intent
     * constructor reads, so toIntent followed by create(1002, intent) restores every field.
     */
    @Override
    void writeTo(Bundle bundle) {
        GameIntent.putString(bundle, ExtraKey.RESULT_DEV_ID, deviceId);
        GameIntent.putString(bundle, ExtraKey.RESULT_UID, uid);
        GameIntent.putString(bundle, ExtraKey.RESULT_TOKEN, token);
        GameIntent.putInt(bundle, ExtraKey.RESULT_LOGIN_TYPE, loginType);
        GameIntent.putString(bundle, ExtraKey.RESULT_BIND_UID, bindUid);
        GameIntent.putString(bundle, ExtraKey.RESULT_CLIENT_USERNAME, clientUsername);
        GameIntent.putString(bundle, ExtraKey.RESULT_NICKNAME, nickname);
        GameIntent.putString(bundle, ExtraKey.RESULT_AVATAR_URL, avatarUrl);
        GameIntent.putBoolean(bundle, ExtraKey.RESULT_REALNAME_SET, realnameSet);
        GameIntent.putInt(bundle, ExtraKey.RESULT_REALNAME_VERIFY_STATUS, realnameVerifyStatus);
        GameIntent.putInt(bundle, ExtraKey.RESULT_MOBILE_BIND_STATUS, mobileBindStatus);
        GameIntent.putString(bundle, ExtraKey.RESULT_EXT_ACCESS_TOKEN, extAccessToken);
        GameIntent.putString(bundle, ExtraKey.RESULT_EXT_INFO_JSON, extInfoJson);
        GameIntent.putString(bundle, ExtraKey.RESULT_EXT_ACCOUNT_ID, extAccountId);
        GameIntent.putInt(bundle, ExtraKey.RESULT_PLATFORM, platform);
        GameIntent.putBoolean(bundle, ExtraKey.RESULT_IS_USED, used);
        GameIntent.putBoolean(bundle, ExtraKey.RESULT_NEED_AAS, needAas);
    }

}
