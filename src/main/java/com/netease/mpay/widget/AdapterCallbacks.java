/*
 * Holds the binder interface that AccountListAdapter calls from getView for each row it shows.
 */
package com.netease.mpay.widget;

import android.view.View;

/**
 * Callbacks an AccountListAdapter hands its rows to.
 */
public class AdapterCallbacks {

    /**
     * Fills one row view with its item; the view may be a recycled one.
     */
    public interface ItemBinder<T> {
        /**
         * position is the index in the adapter's list, the same one the item was read from.
         */
        void bindItem(View view, T item, int position);
    }
}
