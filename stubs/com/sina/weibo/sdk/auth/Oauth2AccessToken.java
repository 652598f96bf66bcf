// Stands in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (SDK not served): the
// token a Weibo sign-in hands back, only the members the login code reads.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid = "";
    private String accessToken = "";

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String uid, String accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
