/*
 * Binds an address screen made of a root LinearLayout, an included action bar and a RecyclerView,
 * and pushes a title and a click handler into the included bar. Each setter stores its value in an
 * inherited field, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then copies
 * and clears the flags under the lock and updates only the bar properties whose bits are set. Bit
 * 1 marks a change in the included bar, 2 the title, 4 the handler and 8 a full invalidation.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;

public class ActivityAddressBinding extends ContainedRecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Three view slots: slot 0 is the root, which holds the base_action_bar include in slot 1,
        // and slot 2 is filled from the id map below.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"base_action_bar"}, new int[] {1}, new int[] {R.layout.base_action_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    /**
     * Starts with all bits set, but the constructor's call to invalidateAll replaces it with 8.
     */
    private long mDirtyFlags = -1L;

    public ActivityAddressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityAddressBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // One observed local field, the included bar, which onFieldChange sees as id 0. The cast
        // types must match the slots laid out in the static block.
        super(bindingComponent, root, 1, (ActionBarBinding) views[1], (RecyclerView) views[2]);

        rootLayout = (LinearLayout) views[0];
        // Clears the tag mapBindings used to find the view, and setRootTag then stores this
        // binding on the root.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onIncludedBarChanged((ActionBarBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included bar runs on the same lifecycle as this screen.
        actionBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    private boolean onIncludedBarChanged(ActionBarBinding includedBar, int fieldId) {
        // field id 0 means all properties of the included binding changed
        if(fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            // Returning true tells the framework the change needs a rebind; any other field id is
            // ignored.
            return true;
        }
        return false;
    }

    @Override
    public void setClickHandler(@Nullable Callback2 clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        // 4 is the property id that setVariable also routes to this setter.
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable String title) {
        // Stored in the inherited title field and announced as property 49, the same id
        // setVariable routes here.
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String model = this.title;
        Callback2 clickHandler = this.clickHandler;

        boolean modelNull0 = false;

        // 0xa is bit 2 (title) or bit 8 (full bind), so the fallback is computed only when the
        // title may have changed. For example, setSubtitle(null) leaves flags 2: 2 & 0xa is
        // nonzero and model is null, so the resource string is used, while 2 & 0xc is 0 and the
        // handler is not pushed again.
        modelNull0 = ((dirtyFlags & 0xaL) != 0) && (model == null);

        if((dirtyFlags & 0xaL) != 0) {
            if(modelNull0) {
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }
        }
        // 0xc covers bit 4 (handler) and bit 8, so the handler is pushed on a full bind or after
        // setClickHandler.
        long dirtyFlags0 = dirtyFlags & 0xcL;
        if((dirtyFlags & 0xaL) != 0) {
            // fall back to the default title when none is set
            model = modelNull0? getRoot().getResources().getString(R.string.address_activity_name) : model;
        }
        // 0x8 is only set by invalidateAll, i.e. on the first full bind
        if ((dirtyFlags & 0x8L) != 0) {
            actionBarBinding.setVisible(true);
        }
        if (dirtyFlags0 != 0) {
            actionBarBinding.setActionBarModel(clickHandler);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            actionBarBinding.setTitle(model);
        }
        // Runs the included bar's pending bindings now, so it updates in the same pass as its
        // parent.
        executeBindingsOn(actionBarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bar counts as pending for this binding too.
        if(actionBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 8 alone satisfies both the 0xa and the 0xc masks, so
            // every bar property is rebound.
            mDirtyFlags = 8L;
        }
        actionBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false; a value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
    case 49 : {
            setSubtitle((String) variable);
            break;
        }
    case 4 : {
            setClickHandler((com.netease.plus.activity.callback.Callback2) variable);
            break;
        }
        default :
            variableSet = false;
        }
        return variableSet;
    }

    //flag 0 ActionBarBinding actionBar
}
