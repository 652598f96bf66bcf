/*
 * Carries one role session's fields between the game's roleEnter call and the module; the public
 * fields are set directly. leftTime starts at -1, so hasServerLeftTime reports false until the
 * server's value is stored.
 */
package com.netease.mpay.anti_addiction;

/**
 * One role's session as the game hands it to roleEnter: who plays where, and the player's
 * real-name state. leftTime is the server's time left in seconds, -1 while unknown.
 */
public class AasConfig2 {
    public boolean aasEnabled = true;

    public String udid;
    public int aid;
    public String sdkuid;
    public String account;
    public String loginChannel;
    public int hostId;
    public String serverId;
    public String roleId;
    public String clientLoginSn = "";
    public String roleEnterSn;
    public String platform = "ad";

    public boolean passed;
    public boolean realname;
    public int restrictMode;
    public long leftTime = -1;

    // set when a blocked enter is replayed after the real-name flow
    public boolean realNameOpen;
    public boolean realNameStop = true;

    public boolean hasServerLeftTime() {
        // Zero counts as known: a server saying no time is left makes this true.
        return leftTime >= 0;
    }

    @Override
    public String toString() {
        // Prints only ids, flags and the time left; udid and account are left out of the text.
        return "AasConfig2{aid=" + aid + ", sdkuid=" + sdkuid + ", roleId=" + roleId + ", passed=" + passed
                + ", realname=" + realname + ", restrictMode=" + restrictMode + ", leftTime=" + leftTime + "}";
    }
}
