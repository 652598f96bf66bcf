/*
 * Abstract base for an address-list item binding. It holds the action TextView passed in by the
 * subclass, plus a bindable AddressAdapter.AddressItem that subclasses set and then read on click.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.address.adapter.AddressAdapter;

public abstract class ClickableItemBase extends ViewDataBinding {

    @NonNull
    public final TextView actionView;

    @Bindable
    protected AddressAdapter.AddressItem viewModel;

    protected ClickableItemBase(Object bindingComponent, View root, int localFieldCount
        , TextView actionView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.actionView = actionView;
    }

}
