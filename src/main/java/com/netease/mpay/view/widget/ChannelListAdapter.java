/*
 * Feeds a grid-backed RecyclerView with payment channel rows, inserts a description row under the
 * selected channel and, in two-column mode, a spacer row when needed to keep that description on
 * its own row. The items list is the shared state. The constructor, selectChannel and setChannels
 * all rebuild it through ChannelItem.applySelection, which strips old description and spacer rows
 * and inserts fresh ones. Every adapter callback reads positions from that list. A click on an
 * unselected channel reselects, refreshes the whole list, scrolls toward the description and then
 * reports the channel to the listener.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.image.ImageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types
    static final int TYPE_CHANNEL = 1;
    static final int TYPE_DESCRIPTION = 2;
    /**
     * Spacer rows reuse the channel layout with its content hidden, so they only take up a grid
     * cell.
     */
    static final int TYPE_SPACER = 3;

    /**
     * Flat row list in adapter order: channel items, plus at most one description item and one
     * spacer item, which applySelection re-inserts on every selection change.
     */
    private ArrayList<ChannelItem> items;

    private Context context;
    private String orderId;

    /**
     * scrollToDescription casts this view's layout manager to GridLayoutManager.
     */
    private RecyclerView recyclerView;

    public interface OnChannelSelectedListener {
        void onChannelSelected(OrderInit.PayChannel payChannel);
    }

    private OnChannelSelectedListener listener;

    /**
     * In two-column mode the description spans both columns and is aligned to the column of the
     * selected channel.
     */
    private boolean twoColumn;

    /**
     * Wraps each channel in a ChannelItem, then lets applySelection mark selectedChannelId and
     * insert its description before any binding happens.
     */
    public ChannelListAdapter(final Context context, final String orderId, RecyclerView recyclerView, final List<OrderInit.PayChannel> channels, final String selectedChannelId, final boolean twoColumn, final OnChannelSelectedListener listener) {
        super();
        this.context = context;
        this.orderId = orderId;
        this.recyclerView = recyclerView;
        this.twoColumn = twoColumn;

        items = new ArrayList<ChannelItem>();
        for (int i = 0; i < channels.size(); ++i) {
            items.add(new ChannelItem(channels.get(i)));
        }
        ChannelItem.applySelection(items, selectedChannelId, twoColumn);

        this.listener = listener;
    }

    /**
     * Finds the description row (the last one, if several) and brings it into view, either by
     * jumping to it or by nudging the list up a fixed amount.
     */
    private void scrollToDescription() {
        int pos = -1, index = 0;
        for (ChannelItem item : items) {
            if (TYPE_DESCRIPTION == item.type) {
                pos = index;
            }
            ++index;
        }

        // No selected channel with a description means there is nothing to reveal.
        if (pos < 0) return;

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(pos);
        // A null view means the row is not laid out on screen, so the list jumps straight to it.
        if (null == view) {
            recyclerView.scrollToPosition(pos);
        } else {
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            boolean isLastRow = false;
            // In two columns the row counts as being in the last visible row when the last visible
            // position is the row itself or the one after it.
            if (twoColumn) {
                isLastRow = ((pos == lastVisiblePos) || (pos + 1) == lastVisiblePos);
            } else {
                isLastRow = (pos == lastVisiblePos);
            }

            // The list only scrolls, by the space_60 dimension, when the description sits in the
            // last visible row and is cut off.
            if (isLastRow && pos > layoutManager.findLastCompletelyVisibleItemPosition()) {
                recyclerView.scrollBy(0, context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_60));
            }
        }
    }

    /**
     * Returns the first selected channel item, or null when nothing is selected.
     */
    public OrderInit.PayChannel getSelectedChannel() {
        if (null != items) {
            for (ChannelItem item : items) {
                if (item.selected && item.data instanceof OrderInit.PayChannel) {
                    return (OrderInit.PayChannel) item.data;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds description and spacer rows for channelId and redraws every row. A null or unknown
     * id leaves all channels unselected and no description.
     */
    public void selectChannel(String channelId) {
        ChannelItem.applySelection(items, channelId, twoColumn);
        notifyDataSetChanged();
    }

    /**
     * The current selection is captured before the list is replaced and then reapplied by channel
     * code. If the old code is missing from the new list, nothing ends up selected.
     */
    public void setChannels(List<OrderInit.PayChannel> channels) {
        OrderInit.PayChannel selectedPayChannel = getSelectedChannel();

        items = new ArrayList<ChannelItem>();
        for (int i = 0; i < channels.size(); ++i) {
            items.add(new ChannelItem(channels.get(i)));
        }
        selectChannel(null != selectedPayChannel ? selectedPayChannel.channelCode : null);
    }

    public ArrayList<ChannelItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Positions outside the list fall back to the base type 0. onCreateViewHolder maps that to a
     * channel holder through its default branch.
     */
    @Override
    public int getItemViewType(int index) {
        int type = 0;
        if (null != items && index < items.size()) {
            type = items.get(index).type;
        } else {
            type = super.getItemViewType(index);
        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ChannelItem item = items.get(position);
                // Only a description row in two-column mode spans 2. Channels and spacers take one
                // span each, as does every row with a single column.
                return (!twoColumn || TYPE_DESCRIPTION != item.type) ? 1 : 2;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        ChannelItem item = items.get(index);
        // The holder instanceof checks keep a row from being bound with a holder of another type.
        if (TYPE_CHANNEL == item.type && holder instanceof ChannelViewHolder) {
            ((ChannelViewHolder) holder).bind(context, orderId, item, new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    OrderInit.PayChannel channel = (OrderInit.PayChannel) item.data;
                    // Clicking the already selected channel does nothing. The list is rebuilt
                    // first so that the description exists when scrollToDescription looks for it,
                    // and the listener is told last.
                    if (!item.selected) {
                        selectChannel(channel.channelCode);
                        scrollToDescription();
                        listener.onChannelSelected(channel);
                    }
                }
            }.build());
        } else if (TYPE_DESCRIPTION == item.type && holder instanceof DescriptionViewHolder) {
            ((DescriptionViewHolder) holder).bindDescription(item);
        } else if (TYPE_SPACER == item.type && holder instanceof SpacerViewHolder) {
            ((SpacerViewHolder) holder).bindSpacer();
        }
    }

    /**
     * Unknown view types fall through to the channel holder. Spacers inflate the channel layout
     * too and hide its content later in bindSpacer.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_DESCRIPTION:
                vh = new DescriptionViewHolder(inflater.inflate(R.layout.netease_mpay__pay_channel_description, parent, false));
                break;
            case TYPE_CHANNEL:
            default:
                vh = new ChannelViewHolder(inflater.inflate(R.layout.netease_mpay__pay_channel, parent, false));
                break;
            case TYPE_SPACER:
                vh = new SpacerViewHolder(inflater.inflate(R.layout.netease_mpay__pay_channel, parent, false));
                break;
        }
        return vh;
    }

    /**
     * One adapter row. It holds the row type, its payload and, for channel rows, whether that
     * channel is selected.
     */
    static class ChannelItem {

        public int type;
        public Object data; // OrderInit.PayChannel || DescriptionData
        public boolean selected;

        /**
         * Builds a spacer row with no data.
         */
        ChannelItem() {
            type = TYPE_SPACER;
            data = null;
            selected = false;
        }

        ChannelItem(OrderInit.PayChannel data) {
            type = TYPE_CHANNEL;
            this.data = data;
            selected = false;
        }

        /**
         * Builds a description row. The channel code is stored in DescriptionData.channelName.
         */
        ChannelItem(String channelCode, String channelDesc, boolean alignLeft) {
            type = TYPE_DESCRIPTION;
            data = new ChannelListAdapter.DescriptionData(channelCode, channelDesc, alignLeft);
            selected = false;
        }

        /**
         * Removes all description and spacer rows, marks the channel whose code equals channelCode
         * and, if that channel has a non-empty channelDesc, inserts a description row after it. In
         * two columns it is inserted after the selected channel's row, and a spacer is added first
         * when needed.
         */
        static void applySelection(ArrayList<ChannelItem> items, String channelCode, boolean twoColumn) {
            String channelDesc = null;
            int index = 0;
            int selectedIndex = -1;
            for (Iterator<ChannelItem> it = items.iterator(); it.hasNext(); ) {
                ChannelItem item = it.next();
                // Removing these rows here means index counts only channel rows. After the loop
                // the list holds channels alone, so selectedIndex is also the channel's list
                // position.
                if (TYPE_DESCRIPTION == item.type || TYPE_SPACER == item.type) {
                    it.remove();
                    continue;
                }

                OrderInit.PayChannel channel = (OrderInit.PayChannel) item.data;
                if (TextUtils.equals(channel.channelCode, channelCode)) {
                    // If the requested channel is already selected, the method returns at once.
                    // Its description and any spacer stay in place, since they always come after
                    // it.
                    if (item.selected) return;

                    channelDesc = channel.channelDesc;
                    selectedIndex = index;

                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }

                ++index;
            }

            // Without a matching channel or with an empty description, only the selection flags
            // change.
            if (!TextUtils.isEmpty(channelDesc) && selectedIndex >= 0) {
                if (twoColumn) {
                    // An even index is the left column. For example, selecting index 2 of 5
                    // channels gives alignLeft true and index2 4, so the description follows
                    // channel 3. Selecting index 1 gives index2 2, right after channels 0 and 1.
                    boolean alignLeft = (0 == (selectedIndex % 2));
                    int index2 = 0;
                    if (alignLeft) {
                        index2 = selectedIndex + 2;
                        // A left-column channel with no partner, such as index 4 of 5, gives
                        // index2 6, beyond size 5. A spacer is added at 5 to fill the right cell,
                        // and the description then lands at 6.
                        if (index2 > items.size()) {
                            items.add(index2 - 1, new ChannelItem());
                        }
                    } else {
                        index2 = selectedIndex + 1;
                    }
                    items.add(index2, new ChannelItem(channelCode, channelDesc, alignLeft));
                } else {
                    // With one column the description always goes directly under the selected
                    // channel and is left-aligned.
                    items.add(selectedIndex + 1, new ChannelItem(channelCode, channelDesc, true));
                }
            }
        }

        ChannelItem setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }

    /**
     * Holder for spacer rows, which blank out the channel content they were inflated with.
     */
    private static class SpacerViewHolder extends RecyclerView.ViewHolder {

        SpacerViewHolder(View itemView) {
            super(itemView);
        }

        public void bindSpacer() {
            itemView.findViewById(R.id.netease_mpay__channel_content).setVisibility(View.GONE);
        }
    }

    private static class DescriptionViewHolder extends RecyclerView.ViewHolder {

        DescriptionViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing unless the item carries DescriptionData. Otherwise it shows the text in the
         * left- or right-aligned view and hides the other.
         */
        public void bindDescription(ChannelItem item) {
            if (null == item || null == item.data || !(item.data instanceof ChannelListAdapter.DescriptionData))
                return;

            ChannelListAdapter.DescriptionData desc = (ChannelListAdapter.DescriptionData) item.data;
            TextView descToLeftTv = itemView.findViewById(R.id.netease_mpay__description_to_left);
            TextView descToRightTv = itemView.findViewById(R.id.netease_mpay__description_to_right);
            boolean alignLeft = desc.alignLeft;
            String text = desc.text;

            if (alignLeft) {
                descToLeftTv.setText(text);
                descToLeftTv.setVisibility(View.VISIBLE);
                descToRightTv.setVisibility(View.GONE);
            } else {
                descToRightTv.setText(text);
                descToRightTv.setVisibility(View.VISIBLE);
                descToLeftTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Payload of a description row: the channel code it belongs to, its text and which column it
     * is aligned to.
     */
    private static class DescriptionData {
        public String channelName;
        public String text;
        private boolean alignLeft;

        DescriptionData(String channelName, String text, boolean alignLeft) {
            this.channelName = channelName;
            this.text = text;
            this.alignLeft = alignLeft;
        }
    }

    private static class ChannelViewHolder extends RecyclerView.ViewHolder {

        ChannelViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows exactly one of the selected and unselected indicator views.
         */
        private void updateSelectedState(boolean selected) {
            View selectedView = itemView.findViewById(R.id.netease_mpay__channel_selected);
            View noSelectedView = itemView.findViewById(R.id.netease_mpay__channel_no_selected);
            if (selected) {
                selectedView.setVisibility(View.VISIBLE);
                noSelectedView.setVisibility(View.GONE);
            } else {
                selectedView.setVisibility(View.GONE);
                noSelectedView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns early for items without a PayChannel. Otherwise it fills the icon, name,
         * optional label and associate logo, applies the selection state and installs the click
         * listener.
         */
        public void bind(Context context, String orderId, ChannelItem item, View.OnClickListener onClickListener) {
            if (null == item || null == item.data || !(item.data instanceof OrderInit.PayChannel)) {
                return;
            }

            OrderInit.PayChannel channel = (OrderInit.PayChannel) item.data;

            ImageView iconIv = itemView.findViewById(R.id.netease_mpay__channel_icon);
            TextView nameTv = itemView.findViewById(R.id.netease_mpay__channel_name);
            ImageView hotIv = itemView.findViewById(R.id.netease_mpay__channel_hot);
            ImageView channelOptionAssociateLogo = itemView.findViewById(R.id.netease_mpay__channel_option_associate_logo);

            // Images are requested at twice the ic_22 dimension in both directions.
            int scaledWidth = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22) * 2;
            int scaledHeight = scaledWidth;
            new ImageRequest(channel.channelSubtitle, scaledWidth, scaledHeight)
                    .placeholder(channel.getIconRes(false))
                    .load(context, orderId, iconIv);
            nameTv.setText(channel.channelName);
            // The label image is only shown for channels with supportsDenomination. It is loaded
            // from balanceText, with the recommend drawable as placeholder.
            if (channel.supportsDenomination) {
                Resources resources = context.getResources();
                scaledWidth = resources.getDimensionPixelSize(R.dimen.netease_mpay__ic_37) * 2;
                scaledHeight = resources.getDimensionPixelSize(R.dimen.netease_mpay__ic_15) * 2;
                new ImageRequest(channel.balanceText, scaledWidth, scaledHeight)
                        .placeholder(R.drawable.netease_mpay__img_pay_label_recommend)
                        .load(context, orderId, hotIv);
                hotIv.setVisibility(View.VISIBLE);
            } else {
                hotIv.setVisibility(View.GONE);
            }
            // The associate logo is shown only for the channel code "yunshanfu".
            channelOptionAssociateLogo.setVisibility("yunshanfu".equals(channel.channelCode) ? View.VISIBLE : View.GONE);
            updateSelectedState(item.selected);

            itemView.setOnClickListener(onClickListener);

            // Registers the row with the analytics tracker under its channel code.
            AnalyticsTracker.getInstance().trackViewClicked2(
                    itemView,
                    channel.channelCode
            );
        }
    }
}
