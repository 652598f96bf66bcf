/*
 * Shows one EditInfo on the profile editing screen and drives the included action bar's title and
 * model. Each setter stores a value, ORs in its dirty bit, notifies listeners and schedules a
 * rebind. executeBindings takes and clears the flags under the lock and refreshes only the groups
 * whose own bit or the full-rebind bit 0x8 is set. It then runs the action bar's own pending
 * bindings.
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
 * Binds activity_info. Dirty bits: 0x1 editInfo, 0x2 title, 0x4 click handler, 0x8 a full rebind.
 */
public class EditInfoFragmentBindingImpl extends EditInfoFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root layout includes base_action_bar as slot 1; 13 is the total slot count shared
        // with mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] {"base_action_bar"}, new int[] {1},
                new int[] {R.layout.base_action_bar});
        // Slots 8 to 12 are found by id; slots 2 to 7, the six profile text views, have no id
        // entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_nickname_layout, 8);
        sViewsWithIds.put(R.id.info_gender_layout, 9);
        sViewsWithIds.put(R.id.info_birthday_layout, 10);
        sViewsWithIds.put(R.id.info_feeling_layout, 11);
        sViewsWithIds.put(R.id.info_save_button, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;

    public EditInfoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private EditInfoFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the layouts in the order birthday, feeling, gender, nickname, so their
        // slots are 10, 11, 9, 8 rather than ascending. Reordering these casts would hand the base
        // the wrong row.
        super(bindingComponent, root, 1
            , (ActionBarBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 2 to 7 are kept only here. executeBindings writes nickname, gender, birthday,
        // feeling, mobile and email into them, in that order.
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit, so the first pass fills every text view and the action
        // bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        // The action bar is invalidated too, so its next execution rebinds everything.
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
        // Pending work in the action bar counts as pending here as well.
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 52, 49 and 4 reach the three setters; any other id leaves the binding unchanged and
        // returns false.
        if (52 == variableId) {
            setEditInfo((com.netease.plus.vo.EditInfo) variable);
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
    public void setEditInfo(@Nullable com.netease.plus.vo.EditInfo editInfo) {
        this.editInfo = editInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding about id 52 before the rebind is scheduled.
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable com.netease.plus.activity.callback.Callback2 clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both bindings get the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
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
        com.netease.plus.vo.EditInfo editInfo = this.editInfo;
        String title = this.title;
        com.netease.plus.activity.callback.Callback2 clickHandler = this.clickHandler;
        // 0x9 joins the editInfo bit with the full-rebind bit. A null editInfo blanks all six
        // texts, because every local stays null.
        if ((dirtyFlags & 0x9L) != 0) {
            String nickname = null;
            String gender = null;
            String birthday = null;
            String feeling = null;
            String mobile = null;
            String email = null;
            if (editInfo != null) {
                nickname = editInfo.nickname;
                // editInfo.gender and editInfo.feelingStatus are used as array indexes, so they
                // must lie within InfoActivity.GENDERS and FEELINGS. A value outside those bounds
                // throws ArrayIndexOutOfBoundsException during the pass.
                gender = com.netease.plus.activity.InfoActivity.GENDERS[editInfo.gender];
                birthday = editInfo.birthday;
                feeling = com.netease.plus.activity.InfoActivity.FEELINGS[editInfo.feelingStatus];
                mobile = editInfo.safeMobile;
                email = editInfo.email;
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, nickname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, gender);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, birthday);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, feeling);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, mobile);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, email);
        }
        // With flags 0x2 only, 0x2 & 0xa is nonzero, so the title goes to the action bar. 0x2 &
        // 0x9 and 0x2 & 0xc are zero, so neither the texts nor the model change.
        if ((dirtyFlags & 0xaL) != 0) {
            actionBar.setTitle(title);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The handler becomes the action bar's model; null is passed through unchanged.
            actionBar.setActionBarModel(clickHandler);
        }
        // Runs last, so a title or model set just above is applied by the action bar in this same
        // pass.
        executeBindingsOn(actionBar);
    }

    /**
     * Every bit starts set; the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
