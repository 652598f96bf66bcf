/*
 * Plain holder for the fields parsed out of a login response, namely cookie, ip, sign, token and
 * extra. The parser sets each field one by one through setters, with no checks.
 */
package com.netease.mpay.bridge.model;

public class LoginInfo {
    private String cookie;
    private String ip;
    private String sign;
    private String token;
    private String extra;

    public LoginInfo() {

    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtra() {
        return extra;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
