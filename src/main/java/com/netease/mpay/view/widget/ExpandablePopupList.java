/*
 * Extends the base popup with header and footer views and an optional trailing footer item. When
 * hasFooter is set, that item is kept as the last entry of the shared items list. Toggling the
 * expanded state shows or hides the header and footer views and resizes the window through
 * computeExpandableHeight, which caps the rows at maxVisibleItems and adds margins from dimens.
 * onPopupShown finds the header and footer views and starts collapsed. addFooter, removeFooter and
 * removeItemAt keep the footer flag and the height in step.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.mpay.widget.shadow.ShadowLayout;

import java.util.ArrayList;

public abstract class ExpandablePopupList<Data> extends BasePopupList<Data> {
    /**
     * Starts false. updateFooter recomputes the height only when the requested state differs from
     * this value.
     */
    private boolean expanded;
    private View footerView;
    private View headerView;
    /**
     * Set when a PopupSpec is given. While true, the last element of items is the footer and is
     * not counted as a row.
     */
    private boolean hasFooter;

    private PopupSpec itemSpec;
    private PopupDimens dimens;

    /**
     * itemLayoutRes is passed to computeExpandableHeight as the footer's height dimension
     * resource.
     */
    public static class PopupSpec {
        int itemLayoutRes;

        public PopupSpec(int itemLayoutRes) {
            this.itemLayoutRes = itemLayoutRes;
        }
    }

    /**
     * topOffset and footerOffset are used as view ids for the header and footer. bottomOffset and
     * headerOffset are dimension resources for the expanded margins.
     */
    public static class PopupDimens {
        int topOffset, bottomOffset, footerOffset, headerOffset;

        public PopupDimens(int topOffset, int bottomOffset, int footerOffset, int headerOffset) {
            this.topOffset = topOffset;
            this.bottomOffset = bottomOffset;
            this.footerOffset = footerOffset;
            this.headerOffset = headerOffset;
        }
    }

    public ExpandablePopupList(ArrayList<Data> items, int layoutRes, int listViewId, int columns, int itemHeightRes, int spacingRes, int maxVisibleItems, int widthRes, PopupSpec itemSpec, PopupDimens dimens, View anchorView, int offsetX, int offsetY, int shadowViewId) {
        super(items, layoutRes, listViewId, columns, itemHeightRes, spacingRes, maxVisibleItems, widthRes, anchorView, offsetX, offsetY, shadowViewId);
        this.itemSpec = itemSpec;
        this.dimens = dimens;
        this.hasFooter = this.itemSpec != null;
    }

    // Sets the list height and returns the height of the whole popup, margins and shadow included
    private int computeExpandableHeight(Activity context, ShadowLayout shadowView, ListView listView, int listItemCount, int itemHeightRes, int footerHeightRes, boolean hasFooter, int bottomOffsetRes, int headerOffsetRes, boolean expanded, int spacingRes, int maxVisibleItems) {
        // The footer item is excluded from the row count.
        int totalItems = hasFooter ? listItemCount - 1 : listItemCount;
        int listHeight;
        int listMarginBottom = 0;
        int listMarginTop = 0;

        // Below the cap the list grows with its rows. For example, 3 items with a footer give 2
        // rows; with 48px rows, 8px spacing and a 40px footer that is 2*48 + 8 + 40 + 8 = 152.
        // When expanded, the margins add to the total outside the list.
        if (totalItems < maxVisibleItems) {
            listHeight = context.getResources().getDimensionPixelSize(itemHeightRes) * (totalItems)
                    + (context.getResources().getDimensionPixelSize(spacingRes) * (totalItems - 1));
            if (hasFooter) {
                listHeight += (context.getResources().getDimensionPixelSize(footerHeightRes)
                        + context.getResources().getDimensionPixelSize(spacingRes));
            }
            if (expanded) {
                listMarginBottom = context.getResources().getDimensionPixelSize(bottomOffsetRes);
                listMarginTop = context.getResources().getDimensionPixelSize(headerOffsetRes);
            }
        } else {
            // At or above the cap the list is fixed at maxVisibleItems rows, and the expanded
            // margins are taken out of it. A 3-row maximum of 160px with 10px margins gives a
            // 140px list, so the total stays at 160.
            listHeight = context.getResources().getDimensionPixelSize(itemHeightRes) * (maxVisibleItems)
                    + (context.getResources().getDimensionPixelSize(spacingRes) * (maxVisibleItems - 1));
            if (expanded) {
                listMarginBottom = context.getResources().getDimensionPixelSize(bottomOffsetRes);
                listMarginTop = context.getResources().getDimensionPixelSize(headerOffsetRes);
                listHeight -= (listMarginBottom + listMarginTop);
            }
        }
        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        listParams.height = listHeight;
        listView.setLayoutParams(listParams);

        // The returned total includes both margins, plus the shadow when there is a shadow view.
        int height = listParams.height + listMarginBottom + listMarginTop;
        if (shadowView != null) {
            ViewGroup.LayoutParams params = shadowView.getLayoutParams();
            params.height = height + (int)(shadowView.getShadowDistance() + shadowView.getShadowRadius());
            height = params.height;
            shadowView.setLayoutParams(params);
        }
        return height;
    }

    /**
     * Shows or hides the header and footer views to match the expanded state, then resizes the
     * window if that state changed.
     */
    private void updateFooter(Activity activity, boolean expand) {
        if (headerView != null) {
            headerView.setVisibility(expand ? View.VISIBLE : View.GONE);
        }

        if (footerView != null) {
            footerView.setVisibility(expand ? View.VISIBLE : View.GONE);
        }

        // The height is only recomputed when the expanded state really changes, and while a window
        // is held: onDismissed comes after dismiss has dropped it. The header and footer
        // visibility above is applied on every call.
        if (this.expanded != expand && popupWindow != null) {
            int itemHeightRes = this.itemHeightRes;
            // The footer is counted only when present and collapsing (!expand). When expanding, its
            // space is left to the margins instead.
            popupWindow.setHeight(this.computeExpandableHeight(activity, shadowViewId != 0 ? (ShadowLayout)popupWindow.getContentView().findViewById(shadowViewId) : null, listView, items.size(), itemHeightRes, itemSpec.itemLayoutRes, hasFooter && !expand, dimens.bottomOffset, dimens.headerOffset, expand, spacingRes, maxVisibleItems));
        }
        // Stored after the comparison above so that the next call measures against this state.
        this.expanded = expand;
    }

    @Override
    protected int computeHeight(Activity activity, View contentView) {
        int heightRes = this.itemHeightRes;
        // The first layout is measured collapsed with the footer counted when present, matching
        // onPopupShown, which calls updateFooter with false.
        return this.computeExpandableHeight(activity, shadowViewId != 0 ? (ShadowLayout)contentView.findViewById(shadowViewId) : null, (ListView)contentView.findViewById(listViewId), items.size(), heightRes, itemSpec != null ? itemSpec.itemLayoutRes : 0, hasFooter, dimens != null ? dimens.bottomOffset : 0, dimens != null ? dimens.headerOffset : 0, false, spacingRes, maxVisibleItems);
    }

    /**
     * The index is checked against the rows without the footer, so the footer item cannot be
     * removed here. The height is recomputed only when an item was removed and the row count
     * before removal was within maxVisibleItems, the case where the list shrinks.
     */
    public Data removeItemAt(final Activity activity, int index) {
        int totalItems = hasFooter ? getItemCount() - 1 : getItemCount();
        Data item = index < totalItems ? super.removeItem(index) : null;
        if (item != null && totalItems <= maxVisibleItems) {
            final int height = this.computeExpandableHeight(activity, shadowViewId != 0 ? (ShadowLayout)popupWindow.getContentView().findViewById(shadowViewId) : null, listView, items.size(), itemHeightRes, itemSpec.itemLayoutRes, hasFooter, dimens.bottomOffset, dimens.headerOffset, expanded, spacingRes, maxVisibleItems);
            popupWindow.setHeight(height);
            // Replaces any earlier interceptor. While outside touches are enabled, a press below
            // the new height dismisses the window and consumes the event.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow.isOutsideTouchable() &&
                            event != null && MotionEvent.ACTION_DOWN == event.getAction() && (event.getY() > height)) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        return item;
    }

    /**
     * Removes the last item only while a footer exists. The flag is then cleared and the expand
     * state applied in every case.
     */
    public Data removeFooter(Activity activity, boolean expand) {
        Data item = hasFooter ? super.removeItem(getItemCount() - 1) : null;
        hasFooter = false;
        updateFooter(activity, expand);
        return item;
    }

    /**
     * Called from onPopupShown with the header view found there.
     */
    public abstract void bindFooter(View itemView);

    @Override
    protected void onPopupShown(final Activity activity, final PopupWindow listPopupWindow) {
        if (dimens != null) {
            headerView = listPopupWindow.getContentView().findViewById(dimens.topOffset);
            footerView = listPopupWindow.getContentView().findViewById(dimens.footerOffset);
            updateFooter(activity, false);
            bindFooter(headerView);
        }
    }

    /**
     * Appends the item only when there is no footer yet; otherwise the given item is ignored. The
     * flag and expand state are applied either way.
     */
    public void addFooter(final Activity activity, Data item, boolean expand) {
        if (!hasFooter) {
            super.addItem(item, getItemCount());
        }

        hasFooter = true;
        updateFooter(activity, expand);
    }
}
