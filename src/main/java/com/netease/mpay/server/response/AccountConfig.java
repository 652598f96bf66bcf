/*
 * Holds the login channel part of a server response and turns it into display groups. The items
 * list feeds buildGroups, findItem, isItemAvailable and removeItems; orderedIds only sets the
 * order for getAvailableItems; configs maps channel ids to details. Item availability comes from
 * ChannelInfo.isAvailable with the caller's Context.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.RequestCache;
import com.netease.mpay.config.PairListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AccountConfig extends BaseResponse {

    public long timestamp = -1;

    public boolean loginEnabled = false;
    public boolean switchable = false;

    public final ArrayList<ChannelInfo> items = new ArrayList<>();
    public final ArrayList<Integer> orderedIds = new ArrayList<>();
    public final HashMap<Integer, ChannelDetail> configs = new HashMap<>();

    /**
     * Reads the cached LoginChannel entry for the id, whose enabled flag is fixed when getChannel
     * first builds it; items and configs are not consulted.
     */
    public boolean isChannelVisible(Context context, int channelId) {
        return LoginChannel.getChannel(context, channelId).enabled;
    }

    /**
     * Prefers the detail for id 7, then id 14, the two ids LoginChannel labels with the mobile
     * login title; returns null when neither is stored.
     */
    public PairListItem getDefaultConfig() {
        if (configs == null) {
            return null;
        }
        ChannelDetail config = configs.get(7);
        if (config == null) {
            config = configs.get(14);
        }
        if (config != null) {
            return config.pairList;
        }
        return null;
    }

    /**
     * With loginEnabled, all available items form one section in items order. Otherwise the first
     * pinned item moves to the front, and the list is split in two only when there is a pin and
     * more than four items.
     */
    public ChannelInfo.ChannelData buildGroups(Context context, boolean landscape) {
        if (loginEnabled) {
            ChannelInfo.ChannelData data = new ChannelInfo.ChannelData(true);

            ChannelInfo.ChannelSection grid = new ChannelInfo.ChannelSection();
            ArrayList<ChannelInfo> availableItems = new ArrayList<>();
            for (ChannelInfo item : items) {
                if (item != null && item.isAvailable(context)) {
                    availableItems.add(item);
                }
            }
            grid.channels = availableItems;

            data.sections.add(grid);
            return data;
        }
        else {
            ChannelInfo.ChannelData data = new ChannelInfo.ChannelData(false);
            ArrayList<ChannelInfo> availableItems = new ArrayList<>();
            boolean hasPin = false;
            for (ChannelInfo item : items) {
                if (item != null && item.isAvailable(context)) {
                    // Only the first pinned item jumps ahead, so A, P1, B, P2 becomes P1, A, B,
                    // P2.
                    if (item.isPinned() && !hasPin) {
                        availableItems.add(0, item);
                        hasPin = true;
                    }
                    else {
                        availableItems.add(item);
                    }
                }
            }
            if (hasPin && availableItems.size() > 4) {
                ChannelInfo.ChannelSection grid = new ChannelInfo.ChannelSection();
                ChannelInfo.ChannelSection listSection = new ChannelInfo.ChannelSection();
                // Portrait with six available items: count is 4, so items 0 to 2 fill the grid,
                // the more entry becomes its fourth cell, and items 3 to 5 form the list section;
                // landscape keeps four items before the more entry.
                int count = landscape ? 5 : 4; // 最后一个留给更多
                for (int i = 0; i < availableItems.size(); ++i) {
                    (i < count - 1 ? grid.channels : listSection.channels).add(availableItems.get(i));
                }

                grid.channels.add(grid.channels.size(), ChannelInfo.moreEntry());

                data.sections.add(grid);
                data.sections.add(listSection);
                return data;
            }
            else {
                ChannelInfo.ChannelSection grid = new ChannelInfo.ChannelSection();
                grid.channels = availableItems;

                data.sections.add(grid);
                return data;
            }
        }
    }

    /**
     * A missing id yields a new ChannelDetail that is not stored in configs, so edits to it are
     * lost.
     */
    public ChannelDetail getConfig(int id) {
        ChannelDetail detail = configs.get(id);
        if (detail == null) {
            return new ChannelDetail(id);
        }
        return detail;
    }

    /**
     * Follows orderedIds rather than items, so a repeated id repeats its item; null ids are
     * skipped.
     */
    public ArrayList<ChannelInfo> getAvailableItems(Context context) {
        ArrayList<ChannelInfo> availableItems = new ArrayList<>();
        for (Integer orderedId : orderedIds) {
            ChannelInfo item = null;
            if (orderedId != null) {
                // findItem never returns null; an unknown id gives a placeholder, which is kept if
                // isAvailable accepts it.
                item = findItem(orderedId);
            }
            if (item != null && item.isAvailable(context)) {
                availableItems.add(item);
            }
        }
        return availableItems;
    }

    /**
     * A null or empty filter returns at once and keeps null entries in items; otherwise nulls are
     * dropped along with matching ids.
     */
    public void removeItems(List<Integer> filterIds) {
        if (filterIds == null || filterIds.isEmpty()) {
            return;
        }
        Iterator<ChannelInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChannelInfo item = iterator.next();
            if (item == null || filterIds.contains(item.id)) {
                iterator.remove();
            }
        }
    }

    public ChannelInfo findItem(int id) {
        for (ChannelInfo item : items) {
            if (item == null) {
                continue;
            }
            if (item.id == id) {
                return item;
            }
        }
        return new ChannelInfo(id);
    }

    public boolean isItemAvailable(Context context, int id) {
        for (ChannelInfo item : items) {
            if (item == null) {
                continue;
            }
            if (item.id == id && item.isAvailable(context)) {
                return true;
            }
        }
        return false;
    }

    public static AccountConfig load(Context context, String cacheKey) {
        return RequestCache.getInstance(context).getCachedResponse(context, cacheKey);
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The copy gets new lists and a new map, so adding or removing entries on one side leaves the
     * other intact, but both share the same ChannelInfo and ChannelDetail objects.
     */
    public AccountConfig copy() {
        AccountConfig copy = new AccountConfig();
        copy.timestamp = timestamp;
        copy.loginEnabled = loginEnabled;
        copy.switchable = switchable;
        copy.items.addAll(items);
        copy.orderedIds.addAll(orderedIds);
        copy.configs.putAll(configs);
        return copy;
    }
}
