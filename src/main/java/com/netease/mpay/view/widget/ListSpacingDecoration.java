/*
 * Gives each row of the single-column channel list a bottom gap, except the description row, the
 * row just above it and the last row. With no description (-1), only the last row is exempt.
 */
package com.netease.mpay.view.widget;

import android.graphics.Rect;

public class ListSpacingDecoration extends ItemDecorationBase {

    private int bottomSpacing;

    public ListSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    void computeOffsets(Rect outRect, int itemCount, int childAdapterPosition, int descriptionPosition) {
        boolean addBottomSpacing = (descriptionPosition == childAdapterPosition
                || childAdapterPosition == (descriptionPosition - 1)
                || childAdapterPosition == (itemCount - 1));
        outRect.set(0, 0, 0, addBottomSpacing ? 0 : bottomSpacing);
    }
}
