/*
 * Abstract view binding that exposes three views of a code-entry layout as public final fields: a
 * title TextView, an input EditText and a tip TextView. It declares no bindable variables of its
 * own.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CodeInputBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final TextView tipView;

    /**
     * Stores the views that the subclass has already located, after the base ViewDataBinding
     * constructor has run.
     */
    protected CodeInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView
        , EditText inputEdit
        , TextView tipView
    ) {
        super(_bindingComponent, _root, _localFieldCount
        );
        this.titleView = titleView;
        this.inputEdit = inputEdit;
        this.tipView = tipView;
    }

}
