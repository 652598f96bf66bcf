/*
 * Connects the three option areas of a dialog layout to a HeadIconListener. The left, center and
 * right LinearLayouts get click listeners that call onNeutral, onPositive and onNegative
 * respectively. Each listener is an IndexedClickListener carrying id 1, 2 or 3, which it passes
 * back to onItemClick, where a switch chooses the call. The listener variable tabInfo is inherited
 * and read only at click time; the listeners themselves are attached only on a full-refresh pass.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ThreeOptionDialogBinding extends TripleBarBinding implements com.netease.plus.listener.IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; the root and the three option layouts are all found by binding
     * tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ThreeOptionDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the left, center and right layouts at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ThreeOptionDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Tags are cleared after lookup so the views are no longer matched as binding-tagged
        // views.
        this.leftLayout.setTag(null);
        this.centerLayout.setTag(null);
        this.rightLayout.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.netease.plus.listener.IndexedClickListener(this, 2);
        mCallback3 = new com.netease.plus.listener.IndexedClickListener(this, 3);
        mCallback1 = new com.netease.plus.listener.IndexedClickListener(this, 1);
        // Sets bit 0x2 so the first executeBindings pass attaches all three listeners.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-refresh bit attaches listeners, because they are final; a later
        // invalidateAll simply reattaches the same three objects.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftLayout.setOnClickListener(mCallback1);
            this.centerLayout.setOnClickListener(mCallback2);
            this.rightLayout.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void onItemClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.netease.plus.view.HeadIconDialog.HeadIconListener tabInfo = this.tabInfo;

        // For example, tapping the center layout delivers id 2 and calls onPositive. An id with no
        // case does nothing, and a null tabInfo makes every case a no-op.
        switch(callbackId) {
            case 2: {
                boolean tabInfoJavaLangObjectNull = false;



                tabInfoJavaLangObjectNull = (tabInfo) != (null);
                if (tabInfoJavaLangObjectNull) {

                    tabInfo.onPositive();
                }
                break;
            }
            case 3: {
                boolean tabInfoJavaLangObjectNull = false;



                tabInfoJavaLangObjectNull = (tabInfo) != (null);
                if (tabInfoJavaLangObjectNull) {

                    tabInfo.onNegative();
                }
                break;
            }
            case 1: {
                boolean tabInfoJavaLangObjectNull = false;



                tabInfoJavaLangObjectNull = (tabInfo) != (null);
                if (tabInfoJavaLangObjectNull) {

                    tabInfo.onNeutral();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabInfo
        flag 1 (0x2L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 14 is recognised; any other id returns false and leaves tabInfo unchanged.
        if (14 == variableId) {
            setTabInfo((com.netease.plus.view.HeadIconDialog.HeadIconListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTabInfo(@Nullable com.netease.plus.view.HeadIconDialog.HeadIconListener TabInfo) {
        this.tabInfo = TabInfo;
        synchronized(this) {
            // Bit 0x1 appears in no mask in executeBindings, so the rebind requested after this
            // does no view work; the new listener takes effect at the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
