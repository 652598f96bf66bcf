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


    public ExtraFlagsResponse(boolean loginEnabled, boolean switchable, boolean bindable) {
        super(loginEnabled, switchable, bindable);
    }

    public boolean isVerified() {
        return verified;
    }

}
