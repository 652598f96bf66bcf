/*
 * Item decoration for grid RecyclerViews that spaces columns evenly and adds a vertical gap below
 * each row except the last.
 */
package com.netease.mpay.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    private int getSpanCount2(RecyclerView parent) {
        int spanCount = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * With 7 items in 3 spans, 7 % 3 = 1, so only position 6 is in the last row; with 6 items the
     * remainder is 0 and positions 3 to 5 are.
     */
    private boolean isLastRow(int itemCount, int spanCount, int position) {
        int lines = itemCount % spanCount;
        return position >= itemCount - (lines > 0 ? lines : spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount();
        int spanCount = getSpanCount2(parent);
        // Non-grid layouts give a span count of 0 and fall back to the default offsets.
        if (spanCount <= 0 || itemCount <= 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        int childPosition = parent.getChildAdapterPosition(view);

        // Every item gets the same total horizontal inset: spacing 30 with 3 spans gives offsetR
        // 20, then left/right insets of 0/20, 10/10 and 20/0 per column, so every gap between
        // columns is 30.
        int offsetR = (horizontalSpacing * (spanCount - 1) / spanCount);
        int offsetL = (childPosition % spanCount) * (horizontalSpacing - offsetR);

        int offsetT = 0;
        int offsetB = (isLastRow(itemCount, spanCount, childPosition) ? 0 : verticalSpacing);

        outRect.set(offsetL, offsetT, offsetR - offsetL, offsetB);
    }
}
