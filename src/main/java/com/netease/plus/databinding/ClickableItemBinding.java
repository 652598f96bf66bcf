/*
 * Binds an address-list item whose action TextView forwards clicks to the AddressItem's listener.
 * setViewModel stores the item and requests a rebind, but executeBindings only attaches the click
 * listener on a full rebind, because no view text depends on the item. onItemClick reads the
 * current item when clicked and calls onCreateClick with the clicked view.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.address.adapter.AddressAdapter;
import com.netease.plus.listener.IndexedClickListener;

public class ClickableItemBinding extends ClickableItemBase implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 marks a view model change and 0x2 a full rebind; only 0x2 has an effect in
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ClickableItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the RelativeLayout root at index 0 and the action TextView at index 1, which
        // is passed up to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ClickableItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionView.setTag(null);
        setRootTag(root);
        // This is the only listener, so the position argument of onItemClick is never consulted.
        clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // The item is read now, not at bind time. A null item or a null listener turns the click
        // into a no-op.
        AddressAdapter.AddressItem viewModel = this.viewModel;
        boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            AddressAdapter.AddressClickListener viewModelListener = viewModel.listener;
            boolean viewModelListenerNotNull = viewModelListener != null;
            if (viewModelListenerNotNull) {
                viewModelListener.onCreateClick(view);
            }
        }
    }

    public void setViewModel(@Nullable AddressAdapter.AddressItem viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A new view model sets only 0x1, which skips this branch. The listener already attached
        // picks up the new item through onItemClick.
        if ((dirtyFlags & 0x2L) != 0) {

            this.actionView.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The constructor calls this method, so the first binding pass always attaches the
                // listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 26 is accepted; any other id returns false.
        if (26 == variableId) {
            setViewModel((AddressAdapter.AddressItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

}
