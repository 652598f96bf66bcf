/*
 * Abstract base for a layout that holds an included action bar and a recycler view, with bindable
 * title and clickHandler values whose setters subclasses implement.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;

public abstract class ContainedRecyclerBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarBinding actionBarBinding;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    // variables
    @Bindable
    protected String title;
    @Bindable
    protected Callback2 clickHandler;
    protected ContainedRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ActionBarBinding actionBarBinding
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarBinding = actionBarBinding;
        // setContainedBinding makes this binding the include's parent, so rebind requests from the
        // include go through this binding.
        setContainedBinding(this.actionBarBinding);
        this.recyclerView = recyclerView;
    }
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setClickHandler(@Nullable Callback2 clickHandler);

}
