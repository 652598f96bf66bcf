/*
 * Holds the ChooseAddressAdapter.ChooseItem for one row. viewState stays null until the row is
 * given an item, and the generated subclass fills the row's views from it.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.address.adapter.ChooseAddressAdapter;

/**
 * Base of ClickTextBinding (choose_address_item): one row of the region and street pickers.
 */
public abstract class SimpleItemBinding extends ViewDataBinding {
    @Bindable
    @Nullable
    protected ChooseAddressAdapter.ChooseItem viewState;

    protected SimpleItemBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
