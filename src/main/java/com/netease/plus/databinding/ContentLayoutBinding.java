/*
 * Base binding for a layout whose one exposed view is a LinearLayout. Its constructor passes the
 * binding component, root and observed-field count to ViewDataBinding, then stores that view.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentLayoutBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout contentLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
    }
}
