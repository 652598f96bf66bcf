/*
 * Sets up a RecyclerView as the channel picker and keeps the ChannelListAdapter it creates.
 * createAdapter adds the layout manager, spacing decoration and scroll listener once per
 * ChannelMode recorded in modes, then trims the channels through ChannelGroup and installs a new
 * adapter. updateChannels and getSelectedChannel then work on that last adapter and mode. The
 * landscape flag, read from a boolean resource, selects two columns, the grid decoration and a
 * main-mode limit of 4 instead of 3. The static scroll helpers pass a far target to the scroll
 * listener through a view tag.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PayChannelListController {

    public enum ChannelMode {
        MAIN_PAY_CHANNEL,
        ALL_PAY_CHANNEL
    }

    public interface FlingCallback {
        void onFling2();
    }

    public interface BottomStateCallback {
        void onBottomChanged(boolean isBottom);
    }

    /**
     * Keeps the first countVisible channels for the mode. The selected id is initSelectedChannelId
     * only if one of those channels has that code, otherwise defaultSelectedChannelId, which is
     * not checked against the list.
     */
    private class ChannelGroup {
        List<OrderInit.PayChannel> channels;
        String selectedChannelId;

        ChannelGroup(List<OrderInit.PayChannel> source, ChannelMode mode, String initSelectedChannelId, String defaultSelectedChannelId) {
            channels = new ArrayList<OrderInit.PayChannel>();
            int size = countVisible(source, mode);
            for (int i = 0; i < size; ++i) {
                OrderInit.PayChannel c = source.get(i);
                channels.add(c);
                if (null != initSelectedChannelId && initSelectedChannelId.equals(c.channelCode)) {
                    selectedChannelId = initSelectedChannelId;
                }
            }

            if (TextUtils.isEmpty(selectedChannelId)) {
                selectedChannelId = defaultSelectedChannelId;
            }
        }
    }

    private ArrayList<ChannelMode> modes;
    private ChannelListAdapter adapter = null;
    private ChannelMode mode;
    private boolean landscape;

    public PayChannelListController(Context context) {
        modes = new ArrayList<ChannelMode>();
        adapter = null;
        mode = ChannelMode.MAIN_PAY_CHANNEL;

        landscape = context.getResources().getBoolean(R.bool.netease_mpay__config_landscape);
    }

    /**
     * Main mode shows at most 4 channels in landscape and 3 in portrait, and all mode shows every
     * channel. Both are capped at the list size, so 2 channels in landscape main mode gives 2.
     */
    private int countVisible(List<OrderInit.PayChannel> channels, ChannelMode mode) {
        int count = 0;
        switch (mode) {
            case MAIN_PAY_CHANNEL:
                count = landscape ? 4 : 3;
                break;
            case ALL_PAY_CHANNEL:
            default:
                count = channels.size();
                break;
        }
        if (count > channels.size()) {
            count = channels.size();
        }
        return count;
    }

    /**
     * Targets the item after the last completely visible one, so the next hidden row scrolls in.
     * It does nothing without a GridLayoutManager.
     */
    public static void scrollPastVisible(RecyclerView recyclerView) {
        if (null == recyclerView) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int index = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            smoothScrollToIndex(recyclerView, index + 1);
        }
    }

    public static void smoothScrollToIndex(RecyclerView recyclerView, int index) {
        if (null == recyclerView) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = gridLayoutManager.findLastVisibleItemPosition();

            // A target at or above the first visible position is scrolled to directly.
            if (index <= firstVisiblePos) {
                recyclerView.smoothScrollToPosition(index);
            } else if (index <= lastVisiblePos) {
                // Child views are indexed from the first visible position, so the target's child
                // index is index minus that position. Scrolling by its top brings it to the top
                // edge.
                int diff = index - firstVisiblePos;
                View view = recyclerView.getChildAt(diff);
                recyclerView.smoothScrollBy(0, view.getTop());
            } else {
                // The target is remembered so that onScrolled can align it once it comes into view
                recyclerView.smoothScrollToPosition(index);
                recyclerView.setTag(-0xF056, index);
            }
        }
    }

    public OrderInit.PayChannel getSelectedChannel() {
        return null != adapter ? adapter.getSelectedChannel() : null;
    }

    /**
     * Each call builds a new adapter and sets it on recyclerView. The layout manager, decoration
     * and scroll listener are added only on the first call for a given mode, so a second call with
     * that mode adds none of them again.
     */
    public ChannelListAdapter createAdapter(final Context context, String orderId, ChannelMode mode, final RecyclerView recyclerView, final List<OrderInit.PayChannel> channels, final String selectedChannelId, final String defaultSelectedChannelId, ChannelListAdapter.OnChannelSelectedListener listener, final FlingCallback flingCallback, final BottomStateCallback bottomCallback) {
        Resources resources = context.getResources();

        boolean modeAlreadyCreated = false;
        for (ChannelMode createdMode : modes) {
            if (createdMode == mode) {
                modeAlreadyCreated = true;
            }
        }

        if (!modeAlreadyCreated) {
            // Two spans in landscape match the adapter's twoColumn flag, which makes the
            // description row span both.
            final GridLayoutManager layoutManager = new GridLayoutManager(context, landscape ? 2 : 1);
            recyclerView.setLayoutManager(layoutManager);

            int hspace = resources.getDimensionPixelSize(R.dimen.netease_mpay__space_10);
            int vspace = resources.getDimensionPixelSize(R.dimen.netease_mpay__space_5);
            recyclerView.addItemDecoration(landscape ? new GridSpacingDecoration(hspace, hspace, 2) : new ListSpacingDecoration(vspace));

            // The scroll listener, and with it the alignment of a pending target from
            // smoothScrollToIndex, exists only when a bottomCallback is given.
            if (null != bottomCallback) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                        super.onScrollStateChanged(rv, newState);
                        Logger.log("newState = " + newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                        super.onScrolled(rv, dx, dy);
                        Logger.log("dx = " + dx + ", dy = " + dy);
                        Logger.log("isInBottom = " + UiUtils.isScrolledToBottom(rv) + "\n" + layoutManager.findFirstCompletelyVisibleItemPosition() + " " + layoutManager.findFirstVisibleItemPosition() + "\n" + layoutManager.findLastCompletelyVisibleItemPosition() + " " + layoutManager.findLastVisibleItemPosition());
                        bottomCallback.onBottomChanged(UiUtils.isScrolledToBottom(rv));

                        // The pending target is reset to -1 before use. -1 is still an Integer,
                        // but the range check then rejects it because the resulting child index is
                        // negative or there are no children.
                        Object tag = rv.getTag(-0xF056);
                        if (tag instanceof Integer) {
                            int index = (int) tag;
                            rv.setTag(-0xF056, -1);
                            index -= layoutManager.findFirstVisibleItemPosition();
                            if (index >= 0 && index < rv.getChildCount()) {
                                rv.smoothScrollBy(0, rv.getChildAt(index).getTop());
                            }
                        }
                    }
                });
            }

            modes.add(mode);
        }
        this.mode = mode;

        ChannelGroup group = new ChannelGroup(channels, mode, selectedChannelId, defaultSelectedChannelId);
        // The fling hook is installed only when main mode would hide channels, for example 5
        // channels in portrait, where 3 are shown. A fling with velocityY above the space_30 pixel
        // size calls onFling2, and returning false lets RecyclerView run its own fling.
        if (null != flingCallback) {
            int visible = countVisible(channels, ChannelMode.MAIN_PAY_CHANNEL);
            if (visible < countVisible(channels, ChannelMode.ALL_PAY_CHANNEL)) {
                final int threshold = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_30);
                recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                    @Override
                    public boolean onFling(int velocityX, int velocityY) {
                        if (velocityY > threshold) {
                            flingCallback.onFling2();
                        }
                        return false;
                    }
                });
            }
        }

        adapter = new ChannelListAdapter(context, orderId, recyclerView, group.channels, group.selectedChannelId, landscape, listener);
        recyclerView.setAdapter(adapter);

        return adapter;
    }

    /**
     * Rebuilds the group in the current mode with no preselection, and adapter.setChannels keeps
     * the previously selected channel if its code is still present. It does nothing before
     * createAdapter has run or when channels is null.
     */
    public void updateChannels(List<OrderInit.PayChannel> channels) {
        if (null != adapter && null != mode && null != channels) {
            ChannelGroup group = new ChannelGroup(channels, mode, null, null);
            adapter.setChannels(group.channels);
        }
    }
}
