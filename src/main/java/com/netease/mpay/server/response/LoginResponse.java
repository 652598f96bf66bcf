/*
 * Holds the parsed settings in public fields that a parser fills. The versions, expiry and
 * real-name times are longs that default to 0. accountNames is a final list created empty, so
 * names are added to it rather than assigned.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

/**
 * The settings reply (LoginRequest): settings version and lifetime, login options, the real-name
 * rule and the account names to show.
 */
public class LoginResponse extends BaseResponse {
    public long settingsVersion;
    public long serverConfigVersion;
    public long expiresIn;
    public String gameName;
    public int loginMode;
    public boolean logoutOnSwitch;
    public boolean hideOtherChannels;
    public boolean checkEnabled;
    public boolean monitorEnabled;
    public String monitorParams;
    public boolean syncRelatedAccounts;
    public boolean ngPushEnabled;
    public boolean realnameRuleEnabled;
    public long realnameRuleTimeout;
    public long realnameRuleExpiry;
    public String buttonTitle;
    public String buttonSubtitle;
    public String buttonImageUrl;
    public String buttonLinkUrl;
    public String forumUrl;
    public final ArrayList<String> accountNames = new ArrayList<String>();
}
