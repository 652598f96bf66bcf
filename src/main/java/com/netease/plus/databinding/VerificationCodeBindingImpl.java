/*
 * Binds a title, a show-back flag and a Callback2 listener into the included action bar, and binds
 * a button label into one TextView. Each setter sets one dirty bit and requests a rebind.
 * executeBindings snapshots and clears the bits, pushes changed values to the action bar and the
 * label view, and then runs the action bar's own pending bindings. Invalidation, pending checks
 * and the lifecycle owner are also passed on to the included action bar.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class VerificationCodeBindingImpl extends VerificationCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes base_action_bar into slot 2 of six slots. Slots 3 to 5 hold
        // views found by id, and slot 1 holds the label view.
        sIncludes = new ViewDataBinding.IncludedLayouts(
                6);
        sIncludes.setIncludes(0,
                new String[] {"base_action_bar"},
                new int[] {2},
                new int[] {R.layout.base_action_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.verification_code_edit_txt, 3);
        sViewsWithIds.put(R.id.verification_get_code_btn, 4);
        sViewsWithIds.put(R.id.verification_btn, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView buttonLabelView;

    public VerificationCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * A localFieldCount of 1 covers the included action bar, which is observed as local field 0.
     */
    private VerificationCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.netease.plus.databinding.ActionBarBinding) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.buttonLabelView = (android.widget.TextView) bindings[1];
        this.buttonLabelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x20 is in every mask, so the next pass refreshes all values, and the action bar is
     * invalidated too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        actionBar.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true while this binding or the included action bar has changes that have not yet
     * been applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Unknown ids return false. The id 3 branch unboxes its argument, so it needs a non-null
     * Boolean.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setShowBack((boolean) variable);
        }
        else if (49 == variableId) {
            setTitle((String) variable);
        }
        else if (30 == variableId) {
            setButtonLabel((String) variable);
        }
        else if (4 == variableId) {
            setListener((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 routes the flag to the action bar's setVisible.
     */
    @Override
    public void setShowBack(boolean ShowBack) {
        this.showBack = ShowBack;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    /**
     * Bit 0x8 sends the label to buttonLabelView in slot 1, not to the verificationButton field.
     */
    @Override
    public void setButtonLabel(@Nullable String ButtonLabel) {
        this.buttonLabel = ButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    /**
     * Bit 0x10 makes the listener the action bar's model.
     */
    @Override
    public void setListener(@Nullable com.netease.plus.activity.callback.Callback2 Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        actionBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onActionBarChanged((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x1, which no branch of executeBindings tests. It still makes
     * hasPendingBindings true, and returning true requests a rebind.
     */
    private boolean onActionBarChanged(com.netease.plus.databinding.ActionBarBinding object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Taking and clearing the snapshot under the lock keeps the bits that setters set concurrently
     * for the next pass. For example, setTitle("Verify") alone leaves 0x4, so only the 0x24 branch
     * runs and only the action bar title changes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // showBack
        boolean showBack = this.showBack;
        // title
        java.lang.String title = this.title;
        // buttonLabel
        java.lang.String buttonLabel = this.buttonLabel;
        // listener
        com.netease.plus.activity.callback.Callback2 listener = this.listener;

        if ((dirtyFlags & 0x22L) != 0) {

            actionBar.setVisible(showBack);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            actionBar.setActionBarModel(listener);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            actionBar.setTitle(title);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonLabelView, buttonLabel);
        }
        // Applies the values just handed to the action bar before this pass returns.
        androidx.databinding.ViewDataBinding.executeBindingsOn(actionBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
