/*
 * Abstract base that exposes two text views and six bindable values (four strings, a Boolean flag
 * and an ActionCallback) for a subclass to bind; it declares no setters and no include.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.ActionCallback;

public abstract class DualTextBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView subtitleView;
    // variables
    @Bindable
    protected String title;
    @Bindable
    protected String subtitle;
    @Bindable
    protected String tipText;
    @Bindable
    protected String hintText;
    @Bindable
    protected Boolean showFlag;
    @Bindable
    protected ActionCallback pageState;
    protected DualTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
    ) {
        // The local field count is passed straight to ViewDataBinding, and the two views are
        // stored as given.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
