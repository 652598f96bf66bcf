package com.netease.mpay.server.response;

/**
 * Extra account flags on top of the base login, switch and bind switches.
 */
public class ExtraFlagsResponse extends BaseSwitches {


    public boolean verified;
    public boolean hidden;
    public boolean bindRequired;
    public int level;
    public boolean locked;
    public boolean passwordSet;
    public boolean emailBound;
    // real name: given at all, and its check (0 running, 1 passed, 2 failed)
    public boolean realNameSet;
    public int realNameState;


    public ExtraFlagsResponse(boolean loginEnabled, boolean switchable, boolean bindable) {
        super(loginEnabled, switchable, bindable);
    }

    public boolean isVerified() {
        return verified;
    }

    /** A mobile account is safe to pay with once it has a password. */
    public boolean isSafe() {
        return passwordSet;
    }

}
