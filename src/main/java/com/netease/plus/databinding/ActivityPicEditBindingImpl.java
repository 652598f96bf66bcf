/*
 * Pushes six values onto the picture editing screen and its included action bar: four Boolean
 * enable states, a title string and a click handler. Each setter stores its value, ORs in its own
 * dirty bit and schedules a rebind. executeBindings then reads and clears the flags under the lock
 * and updates only the views whose bit, or the full-rebind bit, is set. Invalidation, pending
 * state, lifecycle owner and execution are all forwarded to the nested action bar binding.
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
 * Binds activity_comment: the action bar, the title, the picture tools and their enable states.
 * Dirty bits: 0x1 rotate, 0x2 flip, 0x4 crop, 0x8 save, 0x10 title, 0x20 click handler, 0x40 a full
 * rebind.
 */
public class ActivityPicEditBindingImpl extends ActivityPicEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root's layout includes base_action_bar as binding slot 1; the size 13 matches the
        // slot count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] {"base_action_bar"}, new int[] {1},
                new int[] {R.layout.base_action_bar});
        // Slots 7 to 12 are found by id; slots 2 to 6 have no id entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_text, 7);
        sViewsWithIds.put(R.id.pic_view_pager, 8);
        sViewsWithIds.put(R.id.rotate_icon, 9);
        sViewsWithIds.put(R.id.flip_icon, 10);
        sViewsWithIds.put(R.id.crop_icon, 11);
        sViewsWithIds.put(R.id.undo_button, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPicEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityPicEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count. The casts follow the base constructor's parameter
        // order, not slot order.
        super(bindingComponent, root, 1
            , (ActionBarBinding) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.rotateButton.setTag(null);
        this.flipButton.setTag(null);
        this.cropButton.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit and schedules the first pass, so every bound view gets an
        // initial value even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        // Also invalidates the included action bar, so it rebinds in the same pass.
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
        // Reports pending work when either this binding or the action bar still has changes to
        // apply.
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only ids 17, 49 and 4 are routed. Rotate, flip and crop states can be set only through
        // their typed setters, and any other id returns false.
        if (17 == variableId) {
            setSaveEnabled((Boolean) variable);
        }
        else if (49 == variableId) {
            setTitle((String) variable);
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
    public void setRotateEnabled(@Nullable Boolean rotateEnabled) {
        // The value is written before the bit is raised, so the rebind that sees 0x1 also reads
        // the new value.
        this.rotateEnabled = rotateEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setFlipEnabled(@Nullable Boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setCropEnabled(@Nullable Boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public void setSaveEnabled(@Nullable Boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells property-change listeners on this binding about id 17 before the rebind is
        // scheduled.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable com.netease.plus.activity.callback.Callback2 clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the same lifecycle owner to the included action bar.
        actionBar.setLifecycleOwner(lifecycleOwner);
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
        Boolean rotateEnabled = this.rotateEnabled;
        Boolean flipEnabled = this.flipEnabled;
        Boolean cropEnabled = this.cropEnabled;
        Boolean saveEnabled = this.saveEnabled;
        String title = this.title;
        com.netease.plus.activity.callback.Callback2 clickHandler = this.clickHandler;
        // Each mask pairs a value's own bit with 0x40. For example, after only setTitle the flags
        // are 0x10: 0x10 & 0x50 is nonzero, so the title updates, while 0x10 & 0x41 is zero, so
        // the rotate button is left alone. After construction the flags hold 0x40, which matches
        // every mask.
        if ((dirtyFlags & 0x41L) != 0) {
            // safeUnbox turns a null Boolean into false, so a state that was never set disables
            // the button.
            rotateButton.setEnabled(safeUnbox(rotateEnabled));
        }
        if ((dirtyFlags & 0x42L) != 0) {
            flipButton.setEnabled(safeUnbox(flipEnabled));
        }
        if ((dirtyFlags & 0x44L) != 0) {
            cropButton.setEnabled(safeUnbox(cropEnabled));
        }
        if ((dirtyFlags & 0x48L) != 0) {
            saveButton.setEnabled(safeUnbox(saveEnabled));
        }
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // The click handler becomes the action bar's model; a null handler is passed through
            // unchanged.
            actionBar.setActionBarModel(clickHandler);
        }
        // Runs the action bar's own pending bindings last, so a model or invalidation set just
        // above takes effect in this pass.
        executeBindingsOn(actionBar);
    }

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
