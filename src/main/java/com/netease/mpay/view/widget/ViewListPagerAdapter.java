/*
 * Pager adapter over a list of already-built views: each page's key is the view itself, added to
 * the container on instantiate and removed on destroy. The list is held by reference, so changes
 * to it need notifyDataSetChanged as usual for PagerAdapter.
 */
package com.netease.mpay.view.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> views;

    public ViewListPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }
}
