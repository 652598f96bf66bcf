/*
 * A User that also keeps a display name, taken from the nickname of either the login result data
 * or the server login response.
 */
package com.netease.mpay;

public class UserExt extends User {
    public String displayName;

    public UserExt(com.netease.mpay.intent.ResultLoginData loginData) {
        super(loginData);
        this.displayName = loginData.nickname;
    }

    public UserExt(String uid, com.netease.mpay.server.response.LoginResponse3 response) {
        super(uid, response);
        this.displayName = response.nickname;
    }
}
