/*
 * Holds the result of an account list request: a success flag, a message, and the accounts, which
 * start as an empty list rather than null.
 */
package com.netease.mpay.server.response.account;

import com.netease.mpay.config.AccountInfo2;
import com.netease.mpay.server.response.BaseResponse;

import java.util.ArrayList;

public class AccountListResponse extends BaseResponse {
    public boolean success;
    public String message;
    public ArrayList<AccountInfo2> accounts = new ArrayList<>();
}
