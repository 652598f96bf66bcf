/*
 * Plain holder of session and wallet platform fields; the two long times default to 0 and every
 * string defaults to null until filled.
 */
package com.netease.mpay.server.response;

/**
 * The session and wallet platform data of an older reply form.
 */
public class LegacyResponse extends BaseResponse {
    public String uid;
    public String username;
    public String token;
    public String sessionId;
    public long sessionTime;
    public String platform;
    public long platformId;
    public String platformExtra;
    public String payData;
    // the local account's name, shown with the session
    public String displayName;
}
