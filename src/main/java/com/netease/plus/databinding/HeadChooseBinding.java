/*
 * Locates the nineteen id views of the head-choose layout, plus its root LinearLayout, and hands
 * them to HeadChooseBindingBase. No variables or expressions are bound, so the dirty-flag cycle
 * only satisfies ViewDataBinding's contract. invalidateAll sets the single bit and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HeadChooseBinding extends HeadChooseBindingBase {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array (1 to 19); slot 0, the root, is found by
        // its binding tag instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_title_layout, 1);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_back, 2);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_icon, 3);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_ring, 4);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_frame, 5);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_custom, 6);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_frame_desc, 7);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_title, 8);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_title_txt, 9);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_title_line, 10);
        sViewsWithIds.put(com.netease.plus.R.id.head_frame_choose_title, 11);
        sViewsWithIds.put(com.netease.plus.R.id.head_frame_choose_title_txt, 12);
        sViewsWithIds.put(com.netease.plus.R.id.head_frame_choose_title_line, 13);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_layout, 14);
        sViewsWithIds.put(com.netease.plus.R.id.head_recycler_view, 15);
        sViewsWithIds.put(com.netease.plus.R.id.head_choose_save, 16);
        sViewsWithIds.put(com.netease.plus.R.id.head_frame_choose_layout, 17);
        sViewsWithIds.put(com.netease.plus.R.id.head_frame_grid_view, 18);
        sViewsWithIds.put(com.netease.plus.R.id.head_frame_choose_save, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public HeadChooseBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: the root at 0 plus the nineteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private HeadChooseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must stay paired with the right slot index; the root at slot 0 is kept in this class
        // instead.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.GridView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag after lookup keeps later tag-based lookups from finding the view again.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so hasPendingBindings reports true until the first executeBindings pass
        // clears it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply, so clearing the flags under the lock is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings use to write the flags.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the base is 0, so no observable fields report changes
        // here.
        return false;
    }

}
