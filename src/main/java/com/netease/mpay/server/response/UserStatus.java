package com.netease.mpay.server.response;

/**
 * Account state; status defaults to -1, and phone and email stay null unless set. It carries the
 * switches of the mobile login it leads to (rules accepted, rules link).
 */
public class UserStatus extends BaseSwitches {
    public boolean needVerify = false;
    public int status = -1;
    public boolean bound = false;
    public boolean hasPassword = false;

    public String phone = null;
    public String email = null;

    public UserStatus() {
        this(false, true, true);
    }

    public UserStatus(boolean required, boolean switchable, boolean bindable) {
        super(required, switchable, bindable);
    }
}
