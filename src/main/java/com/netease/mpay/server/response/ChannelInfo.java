/*
 * Models one entry of the login screen's channel grid and the grid itself. A ChannelInfo keeps its
 * id and also uses it as its channel and login type. Its availability, title and icon all come
 * from LoginChannel, looked up by that id. ChannelData keeps channels in ordered sections: the
 * first fills the first page and the second sits behind the more entry. ChannelSection is one list
 * of channels.
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One login channel of the account config: its type id, whether the server offers it, whether it
 * is pinned to the front, and a login page that replaces the channel's own flow.
 */
public class ChannelInfo {
    /**
     * Id of the synthetic more entry that moreEntry creates; like any other id, it is also used as
     * the entry's channel and login type.
     */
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
        // All three type fields copy the id, so a channel built with 3 has both channelType and
        // loginType equal to 3.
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
        // Both must hold: the server's available flag, and the pending flag of the LoginChannel
        // found for this id.
        return available && LoginChannel.getChannel(context, id).pending;
    }

    /** The channel's title (its login button's text); "" for a type without one. */
    public String getDisplayName(Context context) {
        int titleRes = LoginChannel.getChannel(context, id).titleRes;
        return 0 != titleRes ? context.getString(titleRes) : "";
    }

    /** Puts the channel's title, with its icon above it when it has one, on the button. */
    public void bind(Context context, String gameId, View provider, TextView name) {
        name.setText(getDisplayName(context));
        int iconRes = LoginChannel.getChannel(context, id).iconRes;
        if (0 != iconRes) {
            // Only a top icon is set; without one, the drawables already on the view stay as they
            // are.
            name.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
    }

    /** The channel grid of the login screen: one or two sections. */
    public static class ChannelData {
        public final ArrayList<ChannelSection> sections = new ArrayList<ChannelSection>();
        /** With login enabled all channels sit in one section shown on the more-channel page. */
        public final boolean onlyMoreChannel;
        /** Built from a config kept from an earlier run rather than a fresh reply. */
        public boolean fromCache = false;

        public ChannelData(boolean onlyMoreChannel) {
            this.onlyMoreChannel = onlyMoreChannel;
        }

        /** The first section's channels (the first page); null when there is none. */
        public ArrayList<ChannelInfo> getChannels() {
            return sections.size() > 0 ? sections.get(0).channels : null;
        }

        /** The second section's channels (behind "more"); null when there is none. */
        public ArrayList<ChannelInfo> getSecondPageChannels() {
            return sections.size() > 1 ? sections.get(1).channels : null;
        }

        /** Whether any section holds a channel of the type. */
        public boolean hasChannel(Context context, int channelType) {
            // Sections are checked in order and null entries are skipped; the first match ends the
            // search.
            for (ChannelSection section : sections) {
                for (ChannelInfo channel : section.channels) {
                    if (channel != null && channel.channelType == channelType) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static class ChannelSection {
        public ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();

        public ArrayList<ChannelInfo> getChannels() {
            return channels;
        }
    }
}
