/*
 * Binds a settings-style screen, which has an included action bar, to two strings and a callback.
 * Each setter stores its value, ORs a bit into mDirtyFlags, notifies its property id and requests
 * a rebind. executeBindings then copies and clears those bits under the lock and updates only the
 * views whose inputs changed. The included action bar is invalidated, checked, given the lifecycle
 * owner and executed together with this binding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.netease.plus.R;

public class AboutBinding extends FragmentSettingsBinding {

    /**
     * Slot 0, the root, holds the one include, and its binding lands in slot 3 of the 11-slot
     * array that mapBindings fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"base_action_bar"},
            new int[] {3},
            new int[] {R.layout.base_action_bar});
        // Id lookups fill slots 4 to 10; slots 1 and 2 are not listed here and are found through
        // their binding tags, which the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logo, 4);
        sViewsWithIds.put(R.id.version_button, 5);
        sViewsWithIds.put(R.id.about_new_version_red_point, 6);
        sViewsWithIds.put(R.id.user_agreement_layout, 7);
        sViewsWithIds.put(R.id.user_netease_agreement_layout, 8);
        sViewsWithIds.put(R.id.user_netease_agreement_children_layout, 9);
        sViewsWithIds.put(R.id.user_netease_agreement_other_layout, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView versionText;
    /**
     * Bits: 0x1 action bar include changed, 0x2 subtitle, 0x4 title, 0x8 exchangeInfo, 0x10 full
     * refresh. Starting at -1 keeps hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;

    public AboutBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * A local field count of 1 gives the action bar local field 0, which is the only case in
     * onFieldChange. Each argument is cast from a fixed slot, so these slot numbers and the static
     * tables must change together.
     */
    private AboutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (com.netease.plus.databinding.ActionBarBinding) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.versionText = (android.widget.TextView) bindings[1];
        this.versionText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced by 0x10. Every
                // mask in executeBindings (0x10, 0x18, 0x12, 0x14) includes 0x10, so the next pass
                // refreshes everything.
                mDirtyFlags = 0x10L;
        }
        actionBar.invalidateAll();
        requestRebind();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false and change nothing; a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (55 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setExchangeInfo((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Example: setSubtitle sets 0x2. In the next pass 0x2 & 0x12 is non-zero, so versionText is
     * updated; 0x2 & 0x14 and 0x2 & 0x18 are zero, so footerText and the action bar model are left
     * alone.
     */
    @Override
    public void setSubtitle(@Nullable java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setExchangeInfo(@Nullable com.netease.plus.activity.callback.Callback2 exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        actionBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActionBar((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets bit 0x1 and returns true; any other field id returns false and changes
     * nothing.
     */
    private boolean onChangeActionBar(com.netease.plus.databinding.ActionBarBinding ActionBar, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the bits under the lock means a setter that runs during this pass
        // marks the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subtitle = this.subtitle;
        java.lang.String title = this.title;
        com.netease.plus.activity.callback.Callback2 exchangeInfo = this.exchangeInfo;

            // The action bar is made visible and given its fixed title string only on a full
            // refresh.
            if ((dirtyFlags & 0x10L) != 0) {

                this.actionBar.setVisible(true);
                this.actionBar.setTitle("关于");
            }
        if ((dirtyFlags & 0x18L) != 0) {

            this.actionBar.setActionBarModel(exchangeInfo);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionText, subtitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // title is written to footerText, which is held by the superclass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, title);
        }
        // The include's own pending bindings run after this binding's views are set.
        executeBindingsOn(actionBar);
    }
}
