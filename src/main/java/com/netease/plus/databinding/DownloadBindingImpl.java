/*
 * Concrete binding for the download layout. mapBindings fills seven slots: the root LinearLayout
 * at 0, the included action bar at 1 and the id-mapped views at 2 to 6. Setters and field-change
 * callbacks set bits in mDirtyFlags under the object's lock and request a rebind. executeBindings
 * takes and clears those bits, pushes visibility, an empty title and the download callback into
 * the action-bar binding, then runs that nested binding. Invalidation, pending checks and the
 * lifecycle owner are also passed on to the included bar.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class DownloadBindingImpl extends DownloadBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 7 matches the slot count. The include list for slot 0 says base_action_bar sits
        // inside the root and that its binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"base_action_bar"},
            new int[] {1},
            new int[] {com.netease.plus.R.layout.base_action_bar});
        // Views with ids but no binding expressions are found by id and put in the slots listed
        // here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.download_nothing_layout, 2);
        sViewsWithIds.put(R.id.download_task_txt, 3);
        sViewsWithIds.put(R.id.download_task_rlv, 4);
        sViewsWithIds.put(R.id.download_history_txt, 5);
        sViewsWithIds.put(R.id.download_history_rlv, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public DownloadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DownloadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; field 0 is the included action bar, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (com.netease.plus.databinding.ActionBarBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. In executeBindings it matches both the 0x4 and the
                // 0x6 masks, so a full pass sets the fixed bar values and the callback.
                mDirtyFlags = 0x4L;
        }
        includedActionBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested bar counts as pending here even when this binding's own flags
        // are clear.
        if (includedActionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is left alone and reported with false.
        if (4 == variableId) {
            setDownloadItem((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDownloadItem(@Nullable com.netease.plus.activity.callback.Callback2 DownloadItem) {
        this.mDownloadItem = DownloadItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // This is the same id that setVariable routes to this setter.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedActionBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIncludedBarChanged((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onIncludedBarChanged(com.netease.plus.databinding.ActionBarBinding IncludedActionBar, int fieldId) {
        // Only field id 0 from the bar marks this binding dirty. Returning true asks the framework
        // for a rebind, while other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    // None of the masks in executeBindings tests bit 0x1, so a bar change only
                    // leads to the nested executeBindingsOn call at the end of the pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so a setter that runs during
            // this pass leaves its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.plus.activity.callback.Callback2 downloadItem = mDownloadItem;

        // This block runs only on a full refresh; it makes the bar visible with an empty title.
        if ((dirtyFlags & 0x4L) != 0) {

                this.includedActionBar.setVisible(true);
                this.includedActionBar.setTitle("");
        }
        // After setDownloadItem the snapshot is 0x2, and 0x2 & 0x6 is nonzero, so only the
        // callback is pushed. After invalidateAll the snapshot is 0x4, and this block runs too.
        if ((dirtyFlags & 0x6L) != 0) {

                this.includedActionBar.setActionBarModel(downloadItem);
        }
        // Runs the included bar's own pending bindings after the values above have been set on it.
        executeBindingsOn(includedActionBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedActionBar
        flag 1 (0x2L): downloadItem
        flag 2 (0x4L): null
    flag mapping end*/
}
