/*
 * Wraps a list owned by the caller in an anonymous BaseAdapter and attaches it to the ListView.
 * Each row is either reused from convertView or inflated from the given layout, then handed to the
 * ItemBinder with its item and position. The list is not copied, so the rows follow its current
 * contents once the adapter is notified of a change.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows a list of items in a ListView, one row layout each, filled by an item binder. The list is
 * read live, so a caller that changes it calls notifyDataSetChanged on getAdapter.
 */
public class AccountListAdapter<T> {
    private BaseAdapter adapter;

    public AccountListAdapter(final Activity activity, ListView listView, final ArrayList<T> items, final int itemLayoutId, final AdapterCallbacks.ItemBinder<T> binder) {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list reads as empty, so the ListView shows no rows instead of failing;
                // getItem and getView are only asked for positions below this count.
                return null == items ? 0 : items.size();
            }

            @Override
            public T getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are positions, so an id belongs to whatever item sits at that index after
                // the list changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view keeps the values of the row it last showed, so the binder must
                // set every field it uses.
                View view = null != convertView ? convertView : LayoutInflater.from(activity).inflate(itemLayoutId, parent, false);
                binder.bindItem(view, items.get(position), position);
                return view;
            }
        };
        // With a null ListView the adapter is still built, and getAdapter hands it out to be
        // attached elsewhere.
        if (null != listView) {
            listView.setAdapter(adapter);
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }
}
