/*
 * Wraps a screen that includes the shared action bar layout above a fragment container, and passes
 * its two variables into that included binding: subtitle becomes the bar's title and the click
 * handler becomes its model. Each setter sets a dirty bit. executeBindings pushes the changed
 * values into the child and then runs the child's own bindings. invalidateAll, hasPendingBindings
 * and setLifecycleOwner are also passed down, so the pair behaves as one unit.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;

public class ContainerFragmentBinding extends FrameContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root in slot 0 includes base_action_bar as binding slot 1, and the view with id
        // fragment is mapped to slot 2, which gives the three slots passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"base_action_bar"}, new int[]{1}, new int[]{R.layout.base_action_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment, 2);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    @Override
    public void setClickHandler(@Nullable Callback2 ClickHandler) {

        this.clickHandler = ClickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable String Subtitle) {

        this.subtitle = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subtitle = this.subtitle;
        com.netease.plus.activity.callback.Callback2 clickHandler = this.clickHandler;
        // Bits are 0x1 action bar changed, 0x2 subtitle, 0x4 click handler and 0x8 full refresh.
        // The bar is made visible only on a full refresh, so visibility changed later directly on
        // the child stays until invalidateAll runs again.
        if ((dirtyFlags & 0x8L) != 0) {

            this.actionBarBinding.setVisible(true);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.actionBarBinding.setActionBarModel(clickHandler);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.actionBarBinding.setTitle(subtitle);
        }
        // Running the child's bindings here, right after its variables are set, means the bar's
        // views show the new values by the end of this pass.
        executeBindingsOn(actionBarBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ContainerFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ContainerFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The included ActionBarBinding and the FrameLayout come from slots 1 and 2. The 1 passed
        // up goes with onFieldChange handling local field id 0 as the action bar.
        super(bindingComponent, root, 1
            , (com.netease.plus.databinding.ActionBarBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Invalidating the child as well makes the next pass rebuild the bar entirely, not just
        // the values this parent sets.
        actionBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the bar counts as pending for the whole screen.
        if (actionBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (49 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setClickHandler((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActionBar((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionBar(com.netease.plus.databinding.ActionBarBinding ActionBar, int fieldId) {
        // Only field id 0 of the action bar is recorded, as bit 0x1. No branch in executeBindings
        // tests that bit alone, so its effect is to mark this binding dirty before the child's
        // bindings run.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        actionBarBinding.setLifecycleOwner(lifecycleOwner);
    }
}
