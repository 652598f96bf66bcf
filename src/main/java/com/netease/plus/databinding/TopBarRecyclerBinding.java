/*
 * Keeps three views as final fields that are assigned once in the constructor. The argument order
 * is masked, recyclerView, topBar, and the generated subclass must follow that order when it
 * passes its mapped slots.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the street selector binding (fragment_street_selector): the mask, the top bar and the
 * street list.
 */
public abstract class TopBarRecyclerBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View masked;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.RelativeLayout topBar;

    protected TopBarRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View masked
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.RelativeLayout topBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.masked = masked;
        this.recyclerView = recyclerView;
        this.topBar = topBar;
    }
}
