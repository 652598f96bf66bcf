/*
 * Sets item offsets for the two-column channel grid. Adjacent columns are separated by spacing,
 * outer edges get none, and rows get verticalSpacing below them except the last row and the row
 * right above a description.
 */
package com.netease.mpay.view.widget;

import android.graphics.Rect;

public class GridSpacingDecoration extends ItemDecorationBase {

    private int spacing, verticalSpacing, spanCount;

    public GridSpacingDecoration(int spacing, int verticalSpacing, int spanCount) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    void computeOffsets(Rect outRect, int itemCount, int childAdapterPosition, int descriptionPosition) {
        // Each item gives up diff pixels horizontally. With spacing 10 and two spans, diff is 5:
        // column 0 gets left 0 and right 5, column 1 gets left 5 and right 0, so the gap between
        // them is 10.
        int diff = (spacing * (spanCount - 1)) / spanCount;

        if (descriptionPosition < 0) {
            boolean lastVisibleRow = (childAdapterPosition >= itemCount + childAdapterPosition % spanCount - spanCount);
            int offset = (childAdapterPosition % spanCount) * (spacing - diff);
            outRect.set(offset, 0, diff - offset, lastVisibleRow ? 0 : verticalSpacing);
        } else { // Channel list with description
            if (descriptionPosition == childAdapterPosition) {
                outRect.set(0, 0, 0, 0);
            } else if (descriptionPosition > childAdapterPosition) { // Before description
                int offset = (childAdapterPosition % spanCount) * (spacing - diff);
                outRect.set(offset, 0, diff - offset,
                        (descriptionPosition > childAdapterPosition + spanCount) ? verticalSpacing : 0);
            } else { // After description
                // Items after the full-width description sit one slot later, so (1 + position)
                // gives their column. With the description at 4, position 5 falls in column 0.
                int offset = ((1 + childAdapterPosition) % spanCount) * (spacing - diff);
                outRect.set(offset, 0, diff - offset,
                        (childAdapterPosition < (itemCount - childAdapterPosition % spanCount - 1)) ? verticalSpacing : 0);
            }
        }
    }
}
