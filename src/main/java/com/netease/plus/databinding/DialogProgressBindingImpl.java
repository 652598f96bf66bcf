/*
 * Binds a dialog layout to one int progress value. setProgress stores it, sets dirty bit 0x1 and
 * requests a rebind; executeBindings takes and clears the flags under the lock and, when bit 0x1
 * or the full-refresh bit 0x2 is set, writes String.valueOf(progress) into progressText. Nothing
 * is observed, so field changes never cause a rebind.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class DialogProgressBindingImpl extends DialogProgressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // No includes; slot 1 is the tagged text view, and slots 2 and 3 are found by id.
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.progress, 2);
        viewIdMap.put(R.id.dialog_close_text, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bit 0x1 means progress changed, 0x2 means full refresh; -1 keeps everything dirty until
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public DialogProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    private DialogProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (com.netease.plus.view.RoundedProgressBar) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
        // Id 34 is the only variable accepted; passing null fails when unboxed to int.
        if (34 == variableId) {
            setProgress((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int progress = this.progress;
        java.lang.String stringValueOfProgress = null;

        // Example: setProgress(75) sets 0x1; 0x1 & 0x3 is nonzero, so the text becomes "75". The
        // first pass after invalidateAll writes the default 0 as "0".
        if ((dirtyFlags & 0x3L) != 0) {
            // read String.valueOf(progress)
            stringValueOfProgress = java.lang.String.valueOf(progress);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.progressText, stringValueOfProgress);
        }
    }
}
