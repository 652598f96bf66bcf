/*
 * Packs a logged-in account into one flat object for the game. It can be filled from a login
 * result, a stored account or a server login reply. The three constructors copy the same fields
 * under each source's own names, and only the login-result path sets needAas.
 */
package com.netease.mpay;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.server.response.LoginResponse3;

/**
 * 登录用户信息，登录成功等回调中交给游戏。
 */
public class User {
    /**
     * 设备标识。
     */
    public String deviceId;
    /**
     * 用户 uid。
     */
    public String uid;
    /**
     * 登录令牌。
     */
    public String token;
    /**
     * 登录方式。
     */
    public int loginType;
    /**
     * 账号名。
     */
    public String accountName;
    /**
     * 昵称。
     */
    public String nickname;
    /**
     * 头像地址。
     */
    public String avatarUrl;
    /**
     * 是否已实名。
     */
    public boolean realnameVerified;
    /**
     * 是否需要防沉迷。
     */
    public boolean needAas;

    public User(ResultLoginData loginData) {
        this.deviceId = loginData.deviceId;
        this.uid = loginData.uid;
        this.token = loginData.token;
        this.loginType = loginData.loginType;
        // Here the account name comes from clientUsername; the other two sources use username.
        this.accountName = loginData.clientUsername;
        this.nickname = loginData.nickname;
        this.avatarUrl = loginData.avatarUrl;
        this.realnameVerified = loginData.realnameSet;
        this.needAas = loginData.needAas;
    }

    /**
     * deviceId is passed in separately. needAas is not set and stays false, as in the
     * LoginResponse3 constructor.
     */
    public User(String deviceId, AccountInfo account) {
        this.deviceId = deviceId;
        this.uid = account.uid;
        this.token = account.token;
        this.loginType = account.loginType;
        this.accountName = account.username;
        this.nickname = account.nickname;
        this.avatarUrl = account.avatarUrl;
        this.realnameVerified = account.realnameVerified;
    }

    /**
     * Copies the same fields as the AccountInfo constructor, one for one, from the server's reply.
     */
    public User(String deviceId, LoginResponse3 response) {
        this.deviceId = deviceId;
        this.uid = response.uid;
        this.token = response.token;
        this.loginType = response.loginType;
        this.accountName = response.username;
        this.nickname = response.nickname;
        this.avatarUrl = response.avatarUrl;
        this.realnameVerified = response.realnameVerified;
    }
}
