/*
 * Lays out the alternative login channel buttons from the first section of the channel data.
 * initViews shows the content, then bindChannelList picks a view stub layout by channel count:
 * one, two, three, or three plus an icon for the fourth. Each bound view gets a click handler that
 * reports the channel type to the callback, and is tagged for analytics with that type. The
 * callback also receives onChannelClick for every text button before its click handler is
 * attached.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.config.KeyValue;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;

public class OtherChannelsPart extends IntentRouter<OtherChannelsPart.ChannelListData, OtherChannelsPart.OtherChannelsCallback> {

    public OtherChannelsPart(Activity activity, ChannelListData data, OtherChannelsCallback listener) {
        super(activity, data, listener);
    }

    /**
     * With no section, no stub is inflated and nothing is bound.
     */
    private void bindChannelList(ChannelInfo.ChannelSection cs) {
        if (cs == null) {
            return;
        }
        ArrayList<ChannelInfo> channelList = cs.getChannels();
        // Only counts from 1 to 4 inflate a stub. A count of 0 or of 5 and more leaves the area
        // empty.
        switch (channelList.size()) {
            case 0:
                break;
            // The three-button stub is reused for a single channel: the first and third slots and
            // both spacers are hidden, so the one channel sits in the middle slot.
            case 1: {
                // single button, centered in the three-button layout
                View viewStub = UiUtils.inflateViewStub(activity, rootView.findViewById(R.id.netease_mpay__login_other_channels_three));
                viewStub.findViewById(R.id.netease_mpay__login_other_channel_first).setVisibility(View.GONE);
                viewStub.findViewById(R.id.netease_mpay__login_other_channel_third).setVisibility(View.GONE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_01).setVisibility(View.GONE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_02).setVisibility(View.GONE);
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_second), channelList.get(0));
                break;
            }
            case 2: {
                // two buttons
                View viewStub = UiUtils.inflateViewStub(activity, rootView.findViewById(R.id.netease_mpay__login_other_channel_two));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_first), channelList.get(0));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_second), channelList.get(1));
                break;
            }
            // Both spacers are set visible here because the one-channel case may have hidden them
            // in the shared root view.
            case 3: {
                // three buttons
                View viewStub = UiUtils.inflateViewStub(activity, rootView.findViewById(R.id.netease_mpay__login_other_channels_three));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_first), channelList.get(0));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_second), channelList.get(1));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_third), channelList.get(2));

                // 2 spaces
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_01).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_02).setVisibility(View.VISIBLE);
                break;
            }
            // For four channels the fourth is bound as an icon, not a text button, and a third
            // spacer is shown.
            case 4: {
                // three buttons and an icon for the fourth channel
                View viewStub = UiUtils.inflateViewStub(activity, rootView.findViewById(R.id.netease_mpay__login_other_channels_three_and_more));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_first), channelList.get(0));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_second), channelList.get(1));
                bindChannel(viewStub.findViewById(R.id.netease_mpay__login_other_channel_third), channelList.get(2));
                bindChannelIcon(viewStub.findViewById(R.id.netease_mpay__login_other_channel_fourth_more), channelList.get(3));
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_01).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_02).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_03).setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Binds a text button. A missing slot view or channel is skipped silently, and that slot keeps
     * its current visibility.
     */
    private void bindChannel(View item, final ChannelInfo channel) {
        if (item == null || channel == null) {
            return;
        }
        TextView channelName = (TextView) item.findViewById(R.id.netease_mpay__login_type_name);
        // The TextView is passed as both the concerned view and the name view, before the click
        // handler is set.
        listener.onChannelClick(channelName, channelName, channel);
        channelName.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onChannelSelected(channel.channelType);
            }
        }.build());
        // The slot is made visible only after its listener is attached.
        item.setVisibility(View.VISIBLE);
        // The view is tagged with the channel type converted to a string, so analytics can tell
        // the channel buttons apart.
        AnalyticsTracker.getInstance().trackViewClicked2(channelName, AnalyticsTracker.codeToString(channel.channelType));
    }

    /**
     * Same as bindChannel but for the ImageView in the fourth slot. It adds a press highlight and
     * does not call onChannelClick.
     */
    private void bindChannelIcon(View item, final ChannelInfo channel) {
        if (item == null || channel == null) {
            return;
        }
        ImageView imageView = (ImageView) item.findViewById(R.id.netease_mpay__login_type_name);
        imageView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onChannelSelected(channel.channelType);
            }
        }.build());
        UiUtils.setPressHighlight(imageView);
        item.setVisibility(View.VISIBLE);
        AnalyticsTracker.getInstance().trackViewClicked2(imageView, AnalyticsTracker.codeToString(channel.channelType));
    }

    @Override
    void initViews() {
        super.initViews();
        // The content is shown even when there are no channels to bind.
        setContentShown(true);
        ChannelInfo.ChannelData channelData = data.channelData;
        // Missing, null or empty section lists end setup here, after the content is already
        // visible.
        if (channelData == null || channelData.sections == null || channelData.sections.size() <= 0) {
            return;
        }
        // Only the first section is used; any later sections are ignored.
        bindChannelList(channelData.sections.get(0));
    }

    /**
     * Holds the account types for the parent data class plus the channel data read by initViews;
     * channelData may be null.
     */
    public static class ChannelListData extends AccountTypesData<ChannelListData> {
        ChannelInfo.ChannelData channelData;

        public ChannelListData(ArrayList<KeyValue> accountTypes, ChannelInfo.ChannelData channelData) {
            super(accountTypes);
            this.channelData = channelData;
        }
    }

    /**
     * Callback for channel events. onChannelSelected gets the channelType of the tapped channel,
     * and onChannelClick is called once per text button while it is bound.
     */
    public interface OtherChannelsCallback extends MobileChannelView.MobileChannelListener, IntentRouter.RouteTarget {
        void onChannelSelected(int channelId);

        void onChannelClick(View concernedView, TextView channelName, ChannelInfo channel);
    }
}
