package com.netease.mpay.server.response;

import android.content.Context;

import java.util.ArrayList;

/**
 * One login channel of the account config: its type id, whether the server offers it, whether it
 * is pinned to the front, and a login page that replaces the channel's own flow.
 */
public class ChannelInfo {
    public static final int MORE_ID = 10001;

    public final int id;
    public final int channelType;
    public final int loginType;
    public String loginCode;
    public String loginUrl;
    public boolean available = true;
    public boolean pinned = false;

    public ChannelInfo(int id) {
        this.id = id;
        this.channelType = id;
        this.loginType = id;
    }

    public static ChannelInfo moreEntry() {
        return new ChannelInfo(MORE_ID);
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Offered by the server and usable on this device (see LoginChannel). */
    public boolean isAvailable(Context context) {
        return available && LoginChannel.getChannel(context, id).pending;
    }

    /** The channel's title (its login button's text); "" for a type without one. */
    public String getDisplayName(Context context) {
        int titleRes = LoginChannel.getChannel(context, id).titleRes;
        return 0 != titleRes ? context.getString(titleRes) : "";
    }

    /** The channel grid of the login screen: one or two sections. */
    public static class ChannelData {
        public final boolean loginEnabled;
        public final ArrayList<ChannelSection> sections = new ArrayList<ChannelSection>();

        public ChannelData(boolean loginEnabled) {
            this.loginEnabled = loginEnabled;
        }
    }

    public static class ChannelSection {
        public ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
    }
}
