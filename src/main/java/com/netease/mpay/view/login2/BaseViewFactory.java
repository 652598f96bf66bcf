/*
 * Caches each view in a sparse array by position once createPage has built it, and records the
 * shown position in currentPage. showPage is the only path that builds views, switches between
 * them and reports page switches for tracking, while getPage only reads the cache.
 */
package com.netease.mpay.view.login2;

import android.util.SparseArray;

import com.netease.mpay.widget.AnalyticsTracker;

/**
 * Builds the views of one page on demand, keyed by position, and keeps one of them shown. A view
 * is built once and reused on later shows.
 */
public abstract class BaseViewFactory {
    private SparseArray<BaseLoginView> pages = new SparseArray<BaseLoginView>();
    /**
     * -1 means nothing has been shown yet, so the first showPage finds no view there and hides
     * nothing.
     */
    private int currentPage = -1;

    public abstract BaseLoginView createPage(int position);

    /**
     * The page name tracked when the view at this position is shown; null tracks nothing.
     */
    protected String getPageTag(int position) {
        return null;
    }

    /**
     * The view built for this position, or null while it has not been shown yet.
     */
    public BaseLoginView getPage(int position) {
        return pages.get(position);
    }

    /**
     * Hides the view shown before, then shows the one at this position, building it first when
     * needed. A position that builds no view leaves the page as it was.
     */
    public void showPage(int position) {
        BaseLoginView page = pages.get(position);
        if (null == page) {
            page = createPage(position);
            // A null view is not cached, so a later showPage for the same position calls
            // createPage again.
            if (null == page) {
                return;
            }
            pages.put(position, page);
        }

        // Showing the position that is already current skips hiding, so that view is not hidden
        // and shown again in a row. showView still runs, and the switch is tracked again.
        if (currentPage != position) {
            BaseLoginView current = pages.get(currentPage);
            if (null != current) {
                current.hideView();
            }
        }
        currentPage = position;
        page.showView();

        String tag = getPageTag(position);
        if (null != tag) {
            AnalyticsTracker.getInstance().trackPageSwitch(page.getActivity(), tag);
        }
    }
}
