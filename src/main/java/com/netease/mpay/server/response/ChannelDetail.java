package com.netease.mpay.server.response;

import com.netease.mpay.config.PairListItem;

import org.json.JSONObject;

/**
 * Per-channel settings of the account config.
 */
public class ChannelDetail {
    public final int id;
    public boolean enabled = true;
    public boolean loginEnabled = false;
    public boolean androidEnabled = true;
    public boolean iosEnabled = true;
    public boolean permissionRequired = false;
    public boolean thirdPartyMode = false;
    public boolean showGuestAvatar = false;
    public boolean hintEnabled = false;
    public JSONObject hintConfig;
    public String loginUrl;
    public String redirectUrl;
    public PairListItem pairList;

    public ChannelDetail(int id) {
        this.id = id;
    }
}
