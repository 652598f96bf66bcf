/*
 * Binding for a privacy dialog whose layout has no data-driven views. It resolves five views,
 * hands the cancel, confirm, text and layout views to the base class, and keeps the root
 * LinearLayout itself. Only invalidateAll sets a dirty bit, and executeBindings just clears it, so
 * a rebind pass changes no view. The one declared variable, id 12, is accepted by setVariable but
 * not stored.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class DialogPrivacyBinding extends PrivacyDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // No includes: slots 1 to 4 come from these ids, and slot 0 is the root.
        sViewsWithIds.put(R.id.dialog_update_layout, 1);
        sViewsWithIds.put(R.id.dialog_privacy_text, 2);
        sViewsWithIds.put(R.id.dialog_cancel_btn, 3);
        sViewsWithIds.put(R.id.dialog_confirm_btn, 4);
    }

    private long mDirtyFlags = -1L;

    public DialogPrivacyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogPrivacyBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // localFieldCount 0 means nothing is observed, so onFieldChange below never has a field to
        // handle.
        super(bindingComponent, root, 0, (TextView) views[3], (TextView) views[4], (TextView) views[2], (LinearLayout) views[1]);

        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Always false, because there are no observed fields.
        return false;
    }

    // the variable is declared in the layout but not bound to any view
    public void setPrivacyText(@Nullable String privacyText) {
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit ever set, so hasPendingBindings is true only between
            // construction or invalidateAll and the next executeBindings.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
    // Returns true for id 12 even though the value is discarded.
    case 12 : {
            setPrivacyText((String) variable);
            break;
        }
        default :
            variableSet = false;
        }
        return variableSet;
    }
}
