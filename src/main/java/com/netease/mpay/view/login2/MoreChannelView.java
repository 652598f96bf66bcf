/*
 * Fills a list container with one inflated button for each ChannelInfo in the config, labelled
 * with its display name. Each button is first passed to the listener's onChannelClick. A tap then
 * reports its channelType to onChannelSelected, and the button is registered for click tracking
 * under that type.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

/**
 * Lists login channels one button each; a tap reports the channel type.
 */
public class MoreChannelView extends BaseLoginView<MoreChannelView.MoreChannelConfig, MoreChannelView.MoreChannelListener> {

    public MoreChannelView(Activity activity, MoreChannelConfig config, MoreChannelListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_more_channel), config, listener);
    }

    @Override
    void initViews() {
        ViewGroup list = (ViewGroup) rootView.findViewById(R.id.netease_mpay__login_more_channel_list);
        // The list is emptied first, so running initViews again rebuilds the buttons instead of
        // adding duplicates. A null channel list then leaves the list empty.
        list.removeAllViews();
        if (null == data.channels) {
            return;
        }
        for (final ChannelInfo channel : data.channels) {
            if (null == channel) {
                // Null entries are skipped and leave no empty slot behind.
                continue;
            }
            // Inflating with the list as parent but not attached gives the item the list's layout
            // params. addView below attaches it.
            View item = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__login_entrance_item, list, false);
            TextView title = (TextView) item.findViewById(R.id.netease_mpay__login_channel_title);
            title.setText(channel.getDisplayName(activity));
            // This runs before the click listener is set and before the item is added. The
            // listener can restyle the item or its title, but any click listener it sets on the
            // item is replaced below.
            listener.onChannelClick(item, title, channel);
            item.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    listener.onChannelSelected(channel.channelType);
                }
            }.build());
            list.addView(item);
            AnalyticsTracker.getInstance().trackViewClicked2(item, AnalyticsTracker.codeToString(channel.channelType));
        }
    }

    public enum ChannelType {
        LOGIN
    }

    public static class MoreChannelConfig {
        final ChannelType type;
        final ArrayList<ChannelInfo> channels;

        public MoreChannelConfig(ChannelType type, ArrayList<ChannelInfo> channels) {
            this.type = type;
            this.channels = channels;
        }
    }

    public interface MoreChannelListener extends LoginErrorListener {
        void onChannelSelected(int channel);

        void onChannelClick(View clickView, TextView textView, ChannelInfo info);
    }
}
