/*
 * Forwards a View click to a callback together with a position fixed at construction, so one
 * callback can tell many item views apart.
 */
package com.netease.plus.listener;

import android.view.View;

/**
 * IndexedClickListener 带索引的点击事件监听器
 */
public final class IndexedClickListener implements View.OnClickListener {
    final ItemClickCallback callback;
    /**
     * Captured once. If the item moves, the old position keeps being reported unless the listener
     * is replaced.
     */
    final int position;

    public IndexedClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    public interface ItemClickCallback {
        void onItemClick(int position, View v);
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position,v);
    }
}
