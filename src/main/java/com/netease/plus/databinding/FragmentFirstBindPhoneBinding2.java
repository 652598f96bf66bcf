/*
 * Shows one nullable phone string in a text view and keeps the two buttons for callers. setPhone
 * stores the value, sets bit 0x1 and asks for a rebind. executeBindings then takes and clears the
 * bits, and rewrites the text when the phone bit or the full-rebind bit 0x2 is set.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

/**
 * Binds fragment_first_bind_phone. Dirty bits: 0x1 phone, 0x2 a full rebind.
 */
public class FragmentFirstBindPhoneBinding2 extends FragmentFirstBindPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The buttons take slots 2 and 3; slot 0 is the root and slot 1 the phone text, both found
        // through their binding tags.
        sViewsWithIds.put(R.id.bind_this_button, 2);
        sViewsWithIds.put(R.id.bind_other_button, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public FragmentFirstBindPhoneBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentFirstBindPhoneBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes bindOtherButton first, so slot 3 is passed before slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Narrows the all-ones start value to 0x2 and schedules the first pass, so the text is
        // written even if setPhone is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; 0x2 alone satisfies the only mask, 0x3.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 29 is the id also passed to notifyPropertyChanged for phone; other ids return false, and
        // a non-String value throws ClassCastException.
        if (29 == variableId) {
            setPhone((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPhone(@Nullable String phone) {
        // Written before the bit is set under the lock, so the pass that reads the bit also sees
        // this value.
        this.phone = phone;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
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
            // Copying and clearing in one locked step keeps a setPhone that runs during this pass
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String phone = this.phone;
        // 0x3 covers the phone bit and the full-rebind bit: after only setPhone the flags are 0x1,
        // and 0x1 & 0x3 is 1, so the text is rewritten; with no bits set nothing is written.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, phone);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
