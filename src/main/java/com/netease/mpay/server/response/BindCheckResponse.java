/*
 * Holds the pre-login check; options starts as an empty list rather than null, so callers can loop
 * over it even when no account was listed.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.config.AccountInfo;

import java.util.ArrayList;

/**
 * The server's check of an account before it logs in: the ticket the login carries, and the accounts
 * already tied to it that the user may pick instead (with a help text).
 */
public class BindCheckResponse extends BaseResponse {
    public String ticket;
    public String helpText;
    public ArrayList<AccountInfo.Option> options = new ArrayList<AccountInfo.Option>();
}
