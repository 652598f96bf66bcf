/*
 * Data binding for a layout whose root LinearLayout holds one ImageView, which is handed to the
 * base binding. The layout has no variables, so the only state is a dirty flag: invalidateAll sets
 * it and requests a rebind, hasPendingBindings reports it, and executeBindings clears it.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class InteractiveMsgPicBinding extends InteractiveMsgPicBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The image view lands in slot 1 of the bindings array; slot 0 is the root layout.
        sViewsWithIds.put(R.id.interactive_msg_pic, 1);
    }

    @NonNull
    private final LinearLayout mRootLayout;
    // dirty flag
    private long mDirtyFlags = -1L;
    public InteractiveMsgPicBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the array size: one slot for the root and one for the image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private InteractiveMsgPicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll () {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
