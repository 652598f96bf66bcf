/*
 * Click listener that keeps exactly one of two views visible, treating the first as visible when
 * expanded. Both views get this listener, so tapping whichever one is showing swaps them, and the
 * new state is reported to an optional ToggleListener.
 */
package com.netease.mpay.view.widget;

import android.view.View;

import com.netease.mpay.widget.SafeClickListener;

public class ViewToggle extends SafeClickListener {
    View firstView;
    View secondView;
    ToggleListener listener;

    public ViewToggle(View firstView, View secondView, boolean isExpand) {
        this.firstView = firstView;
        this.secondView = secondView;

        this.firstView.setOnClickListener(this);
        this.secondView.setOnClickListener(this);

        // Sets the starting state without notifying anyone; no listener can be attached before the
        // constructor returns anyway.
        setExpanded(isExpand);
    }

    public ViewToggle setListener(ToggleListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onSafeClick(View v) {
        // The decision comes from current visibility rather than a stored flag, so visibility
        // changed elsewhere is respected on the next click.
        if (firstView.getVisibility() == View.VISIBLE) {
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.VISIBLE);
        } else {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.GONE);
        }

        if (listener != null) {
            listener.onToggle(isExpanded());
        }
    }

    /**
     * Unlike a click, this never calls the listener.
     */
    public void setExpanded(boolean isExpand) {
        if (isExpand) {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.GONE);
        }else {
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isExpanded() {
        // Expanded means the first view is non-null and visible; hidden or gone counts as
        // collapsed.
        return firstView != null && firstView.getVisibility() == View.VISIBLE;
    }

    public interface ToggleListener {
        void onToggle(boolean expand);
    }
}
