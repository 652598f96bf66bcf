package com.netease.mpay.server.response;

/**
 * Account state; status defaults to -1, and phone and email stay null unless set.
 */
public class UserStatus extends BaseResponse2 {
    public boolean needVerify = false;
    public int status = -1;
    public boolean bound = false;
    public boolean hasPassword = false;

    public String phone = null;
    public String email = null;
}
