/*
 * Base for the channel list decorations. It finds the adapter's first description row and passes
 * the item count, the child's position and that description position to the subclass's
 * computeOffsets.
 */
package com.netease.mpay.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.Logger;

import java.util.ArrayList;

abstract class ItemDecorationBase extends RecyclerView.ItemDecoration {

    abstract void computeOffsets(Rect outRect, int itemCount, int childAdapterPosition, int descriptionPosition);

    /**
     * Returns the index of the first description item, or -1 when there is none or the item list
     * is null.
     */
    private int findDescriptionPosition(ChannelListAdapter adapter) {
        ArrayList<ChannelListAdapter.ChannelItem> items = adapter.getItems();
        if (null != items) {
            for (int i = 0; i < items.size(); ++i) {
                ChannelListAdapter.ChannelItem item = items.get(i);
                if (null != item && ChannelListAdapter.TYPE_DESCRIPTION == item.type) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // If the adapter is not a ChannelListAdapter or a null is hit, the error is logged and the
        // base ItemDecoration offsets, all zero, are used.
        try {
            ChannelListAdapter adapter = (ChannelListAdapter) parent.getAdapter();
            computeOffsets(outRect, adapter.getItemCount(), parent.getChildAdapterPosition(view), findDescriptionPosition(adapter));
        } catch (ClassCastException | NullPointerException e) {
            Logger.logException(e);
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
