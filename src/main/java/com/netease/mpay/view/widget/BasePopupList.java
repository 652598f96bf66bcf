/*
 * Shows a list of items in a popup window placed relative to an anchor view, and leaves the
 * binding of each row to subclasses. show inflates the layout and sizes the window from the item
 * count through computeHeight. It then hides the soft keyboard and places the window at the
 * anchor's window location plus pixel offsets, either after a short delay or on the anchor's next
 * vertical move. A global layout listener on the anchor watches its Y position and fires a
 * one-shot move listener that show arms. The items list is shared with the adapter, and removeItem
 * and addItem edit it in place before refreshing it.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.mpay.R;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.AccountListAdapter;
import com.netease.mpay.widget.AdapterCallbacks;
import com.netease.mpay.widget.shadow.ShadowLayout;

import java.util.ArrayList;

public abstract class BasePopupList<Data> {
    /**
     * Null until show builds a window. Only dismiss sets it back to null, so a window closed by an
     * outside touch stays referenced, and isShowing is what tells whether it is on screen.
     */
    protected PopupWindow popupWindow = null;

    /**
     * Kept by reference and passed to the adapter, so edits made here are what the list displays
     * after a refresh.
     */
    protected ArrayList<Data> items;
    protected AccountListAdapter<Data> adapter;

    /**
     * Resource ids. A widthRes of -1 means wrap content. itemHeightRes and spacingRes are
     * dimension resources turned into pixels whenever a height is computed.
     */
    protected int layoutRes;
    protected int listViewId;
    protected int columns;
    protected int itemHeightRes;
    protected int spacingRes;
    protected int maxVisibleItems;
    protected int widthRes;

    protected View anchorView;
    /**
     * Dimension resource ids, resolved to pixels in show. A shadowViewId of 0 means the layout has
     * no shadow view to resize.
     */
    protected int offsetXRes;
    protected int offsetYRes;
    protected int shadowViewId;

    protected ListView listView;

    /**
     * Armed by the keyboard-hidden callback in show and cleared after it fires once, so only the
     * first anchor move after that shows the window.
     */
    private AnchorMoveListener anchorListener;

    private interface AnchorMoveListener {
        void onAnchorMoved();
    }

    /**
     * Caps the row count at maxVisibleItems and sizes the list as rows times item height plus the
     * gaps between them. For example, 5 items with a maximum of 3, 48px rows and 8px spacing give
     * 3*48 + 2*8 = 160. Zero items give 0. With a shadow view, its height becomes the list height
     * plus shadow distance and radius, truncated to int, and that outer height is returned.
     */
    public static int computeListHeight(Activity context, ShadowLayout shadowView, ListView listView, int listItemCount, int itemHeightRes, int spacingRes, int maxVisibleItems) {
        int totalItems = listItemCount > maxVisibleItems ? maxVisibleItems : listItemCount;
        int listHeight;

        if (totalItems == 0) {
            listHeight = 0;
        } else {
            listHeight = context.getResources().getDimensionPixelSize(itemHeightRes) * totalItems
                    + (context.getResources().getDimensionPixelSize(spacingRes) * (totalItems - 1));
        }

        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        listParams.height = listHeight;
        listView.setLayoutParams(listParams);

        int height = listHeight;
        if (shadowView != null) {
            ViewGroup.LayoutParams params = shadowView.getLayoutParams();
            params.height = height + (int)(shadowView.getShadowDistance() + shadowView.getShadowRadius());
            height = params.height;
            shadowView.setLayoutParams(params);
        }
        return height;
    }

    /**
     * Uses a zero X offset resource and no shadow view.
     */
    public BasePopupList(ArrayList<Data> items, int layoutRes, int listViewId, int columns, int itemHeightRes, int spacingRes, int maxVisibleItems, int widthRes, View anchorView, int offsetY) {
        this(items, layoutRes, listViewId, columns, itemHeightRes, spacingRes, maxVisibleItems, widthRes, anchorView, R.dimen.netease_mpay__space_0, offsetY, 0);
    }

    public BasePopupList(ArrayList<Data> items, int layoutRes, int listViewId, int columns, int itemHeightRes, int spacingRes, int maxVisibleItems, int widthRes, View anchorView, int offsetX, int offsetY, int shadowViewId) {

        this.items = items;
        this.layoutRes = layoutRes;
        this.listViewId = listViewId;
        this.columns = columns;
        this.itemHeightRes = itemHeightRes;
        this.spacingRes = spacingRes;
        this.maxVisibleItems = maxVisibleItems;
        this.widthRes = widthRes;
        this.anchorView = anchorView;
        // On every global layout the anchor's Y in the window is compared with the last value
        // seen, and only a change fires the pending listener. lastY starts at 0, so the first
        // layout of an anchor that is not at Y 0 already counts as a move.
        this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastY = 0;

            private void checkAnchorMoved() {
                int[] location = new int[2];
                BasePopupList.this.anchorView.getLocationInWindow(location);
                if (location[1] != lastY) {
                    lastY = location[1];
                    if (anchorListener != null) {
                        anchorListener.onAnchorMoved();
                    }
                }
            }

            @Override
            public void onGlobalLayout() {
                checkAnchorMoved();
            }
        });
        this.offsetXRes = offsetX;
        this.offsetYRes = offsetY;
        this.shadowViewId = shadowViewId;
    }

    /**
     * Does nothing once dismiss has dropped the window. Gravity TOP|LEFT makes the offsets
     * relative to the anchor's top-left corner: an anchor at (20, 300) with a Y offset of 48 puts
     * the window at (20, 348). The callback is posted 50 ms later on a Handler for the calling
     * thread's looper.
     */
    private void showAtOffset(int x, int y, final ShowCallback callback) {
        if (popupWindow == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        popupWindow.setAnimationStyle(R.style.NeteaseMpay_FadeAnimation);
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                location[0] + x, location[1] + y);

        if (callback != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onShown();
                    }
                }
            }, 50);
        }
    }

    /**
     * The default height counts every item. Subclasses override this to change how the first
     * window is sized.
     */
    protected int computeHeight(Activity activity, View contentView) {
        return this.computeListHeight(activity, shadowViewId != 0 ? (ShadowLayout) contentView.findViewById(shadowViewId) : null, (ListView)contentView.findViewById(listViewId), items.size(), itemHeightRes, spacingRes, maxVisibleItems);
    }

    public interface ShowCallback {
        void onShown();
    }

    /**
     * A new window is built only when none is showing. When one is already on screen, only the
     * list view lookup and the adapter below run again, which rebuilds the adapter over the
     * current items.
     */
    public void show(final Activity activity, final ShowCallback callback) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
            int width;
            if(widthRes == -1){
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                width = activity.getResources().getDimensionPixelSize(widthRes);
            }

            // computeHeight also writes the list and shadow heights into the inflated content, so
            // it must run on this contentView before the window uses it.
            popupWindow = new PopupWindow(contentView, width,
                    this.computeHeight(activity, contentView));
            // Called after the window exists, because it does nothing while popupWindow is null. A
            // new window is not yet outside touchable, so the change takes effect.
            setOutsideTouchable(true);
            // onDismissed runs 100 ms after the window closes, whether it was closed by dismiss or
            // by the window itself.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDismissed();
                        }
                    }, 100);
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setClippingEnabled(false);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // Resolved to pixels once here and captured by both show paths below.
            final int offsetY = activity.getResources().getDimensionPixelSize(offsetYRes);
            final int offsetX = activity.getResources().getDimensionPixelSize(offsetXRes);
            // When this call returns true, showing waits for its callback: once the keyboard is
            // reported hidden, the next change in the anchor's Y shows the window and clears the
            // listener. When it returns false, the window is shown after 100 ms.
            if (!UiUtils.hideSoftInputWithCallback(activity, new UiUtils.OnKeyboardHideListener() {
                @Override
                public void onHidden() {
                    anchorListener = new AnchorMoveListener() {

                        @Override
                        public void onAnchorMoved() {
                            showAtOffset(offsetX, offsetY, callback);
                            anchorListener = null;
                        }
                    };
                }
            })) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAtOffset(offsetX, offsetY, callback);
                    }
                }, 100);
            }
            // Runs right after setup, before either delayed path has shown the window, so
            // subclasses can look up views in its content here.
            this.onPopupShown(activity, popupWindow);

            AnalyticsTracker.getInstance().hookPopupWindowClicks(popupWindow);
        }

        // Also runs when the window was already showing, so the adapter is rebuilt each time show
        // is called.
        listView = (ListView)popupWindow.getContentView().findViewById(listViewId);

        AdapterCallbacks.ItemBinder<Data> binder = new AdapterCallbacks.ItemBinder<Data>() {
            @Override
            public void bindItem(View itemView, final Data item, int index) {
                BasePopupList.this.bindItem(itemView, item, index);
            }
        };
        adapter = new AccountListAdapter<>(activity, listView, items, columns, binder);

    }

    protected void onPopupShown(Activity activity, PopupWindow listPopupWindow) {}

    public abstract void bindItem(View itemView, Data item, int index);

    /**
     * An index at or past the end returns null and leaves the list unchanged, and the adapter is
     * refreshed either way. A negative index is passed on to ArrayList.remove.
     */
    protected Data removeItem(int index) {
        Data item = items != null && index < items.size() ? items.remove(index) : null;
        if (adapter != null && adapter.getAdapter() != null) {
            adapter.getAdapter().notifyDataSetChanged();
        }

        return item;
    }

    /**
     * An index equal to the size appends. A larger index is ignored, though the adapter is still
     * refreshed.
     */
    protected void addItem(Data item, int index) {
        if (this.items != null && index <= this.items.size()) {
            this.items.add(index, item);
        }
        if (adapter != null && adapter.getAdapter() != null) {
            adapter.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Acts only while a window exists and only when the value actually changes. Each change also
     * forces the window to be touchable and not focusable, and the window is updated only if it is
     * on screen.
     */
    public void setOutsideTouchable(boolean touchable) {
        if (popupWindow != null) {
            boolean isTouchable = popupWindow.isOutsideTouchable();
            if (isTouchable != touchable) {
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(touchable);
                if (popupWindow.isShowing()) {
                    popupWindow.update();
                }
            }
        }
    }

    /**
     * Returns null for an index past the end or when there is no list.
     */
    public Data getItem(int index) {
        return (items != null && index < items.size()) ? items.get(index) : null;
    }

    public abstract void onDismissed();

    /**
     * Only acts while the window is on screen. Clearing the reference afterwards makes a later
     * delayed showAtOffset return without showing anything.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public boolean isShowing() {
        return (popupWindow != null) && popupWindow.isShowing();
    }
}
