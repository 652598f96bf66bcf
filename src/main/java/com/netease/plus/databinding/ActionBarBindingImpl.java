/*
 * Binds the action-bar layout: a back ImageView whose visibility follows the visible flag and
 * whose click calls onComplete on the Callback2 model, plus a title TextView that shows the title
 * string. Setters store a variable, set its bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears the flags under the lock and updates only the views whose
 * bits are set. Clicks arrive through an IndexedClickListener that calls back into onItemClick.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActionBarBindingImpl extends ActionBarBinding implements com.netease.plus.listener.IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to slots in the bindings array. Slots 0 to 2 (root, back, title) are not
        // listed here; they are found through the layout's binding tags, which the constructor
        // then clears with setTag(null).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.netease.plus.R.id.action_bar_close, 3);
        sViewsWithIds.put(com.netease.plus.R.id.action_bar_right_icon_tips, 4);
        sViewsWithIds.put(com.netease.plus.R.id.action_bar_right_icon, 5);
        sViewsWithIds.put(com.netease.plus.R.id.action_bar_submit, 6);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ActionBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: root, back and title by tag, plus the four id views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActionBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are tracked, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.back.setTag(null);
        this.mainTitle.setTag(null);
        this.rootLayout.setTag(null);
        // The root is tagged with this binding so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.netease.plus.listener.IndexedClickListener(this, 1);
        // Sets only bit 0x8, yet that bit sits in all three masks of executeBindings, so the first
        // pass applies visibility, attaches the listener and sets the title.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags as one locked step means a setter that runs during this
        // pass sets a fresh bit and triggers another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into locals so every view in this pass sees the same values.
        boolean actionBarModelVisible = mVisible;
        java.lang.String actionBarModelTitle = mTitle;

        // 0x9 is the visible bit (0x1) plus the full-refresh bit (0x8); for example, setVisible
        // alone leaves flags at 0x1, and 0x1 & 0x9 is nonzero.
        if ((dirtyFlags & 0x9L) != 0) {
            com.netease.plus.binding.VisibilityBindingAdapter.setVisibleGone(this.back, actionBarModelVisible);
        }
        // Only the full-refresh bit attaches the listener, because mCallback4 is final and never
        // needs replacing.
        if ((dirtyFlags & 0x8L) != 0) {
            this.back.setOnClickListener(mCallback4);
        }
        // 0xa is the title bit (0x2) plus the full-refresh bit (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainTitle, actionBarModelTitle);
        }
    }

    @Override
    public final void onItemClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.netease.plus.activity.callback.Callback2 actionBarModel = mActionBarModel;

        boolean actionBarModelJavaLangObjectNull = false;


        actionBarModelJavaLangObjectNull = (actionBarModel) != (null);
        if (actionBarModelJavaLangObjectNull) {


            // The model is read at click time rather than bound, so a null model means the click
            // does nothing. callbackId is not checked because back is the only view using this
            // callback.
            actionBarModel.onComplete();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): visible
        flag 1 (0x2L): title
        flag 2 (0x4L): actionBarModel
        flag 3 (0x8L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending single-variable bits are replaced by the
                // full-refresh bit, which covers them.
                mDirtyFlags = 0x8L;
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
        // Unknown ids return false and change nothing. WebVideoFragmentBinding uses the same
        // numbers, 49 for title and 4 for its model.
        if (3 == variableId) {
            // Unboxing a null variable here throws NullPointerException.
            setVisible((boolean) variable);
        }
        else if (49 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setActionBarModel((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding first, then schedules the pass that actually updates
        // the views.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setActionBarModel(@Nullable com.netease.plus.activity.callback.Callback2 ActionBarModel) {
        this.mActionBarModel = ActionBarModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
