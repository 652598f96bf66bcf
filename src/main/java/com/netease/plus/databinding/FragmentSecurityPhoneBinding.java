/*
 * Binds the phone-security section from one nullable phone number. Whether that number is null
 * decides the bound icon, the status text, the number text, the divider, the action label and the
 * unbind button. setPhoneNumber sets bit 1 and requests a rebind, and invalidateAll sets bit 2.
 * executeBindings copies and clears the flags under the lock and, when either bit is set,
 * recomputes every view together from the single null check.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.binding.VisibilityBindingAdapter;

public class FragmentSecurityPhoneBinding extends SecurityPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView boundIcon;
    @NonNull
    private final TextView bindStatusText;
    @NonNull
    private final TextView phoneNumberText;
    @NonNull
    private final View bindDivider;

    static {
        // Both are null, so all seven views are found by their binding tags: slot 0 is the root,
        // and slots 5 and 6 are the base class's bindText and unbindButton.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public FragmentSecurityPhoneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentSecurityPhoneBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0, (TextView) views[5], (TextView) views[6]);

        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        boundIcon = (ImageView) views[1];
        boundIcon.setTag(null);
        bindStatusText = (TextView) views[2];
        bindStatusText.setTag(null);
        phoneNumberText = (TextView) views[3];
        phoneNumberText.setTag(null);
        bindDivider = (View) views[4];
        bindDivider.setTag(null);
        // The base-class views carry binding tags too, so their tags are cleared here as well.
        bindText.setTag(null);
        unbindButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void setPhoneNumber(@Nullable String phoneNumber) {
        this.phoneNumber = phoneNumber;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // 29 is the phone number's property id, the same one setVariable routes here.
        this.notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String phoneNumber = this.phoneNumber;
        String phoneNumberStr3 = null;
        String phoneNumberStr1 = null;

        boolean bindStatus2 = false;

        boolean bindStatus = false;
        String bindStatusStr2 = null;
        long dirtyFlags2 = dirtyFlags & 0x3L;
        if (dirtyFlags2 != 0) {

                    // a phone is bound when a number is present
                    bindStatus = (phoneNumber) != null;


                    bindStatus2 = (phoneNumber) == null;

            if (dirtyFlags2 != 0) {
                if(bindStatus) {
                    // These bits on the local copy record which branch was taken; they are not
                    // written back to mDirtyFlags.
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }
                // Only null counts as unbound, so an empty string takes the bound branch. The
                // first string of each pair goes to the status line and the second to bindText.
                if (bindStatus) {
                    bindStatusStr2 = "你已经绑定手机";
                    phoneNumberStr3 = "绑定其他手机";
                } else {
                    bindStatusStr2 = "您未绑定手机";
                    phoneNumberStr3 = "绑定手机";
                }

            phoneNumberStr1 = bindStatusStr2;
        }
        // For example, setPhoneNumber(null) gives flags 1, so bindStatus is false and bindStatus2
        // is true. The icon, the number text and the unbind button then get false, the divider
        // gets true, and the unbound texts are shown.
        if ((dirtyFlags & 0x3L) != 0) {

            VisibilityBindingAdapter.setVisibleGone(this.boundIcon, bindStatus);
            TextViewBindingAdapter.setText(this.bindStatusText, phoneNumberStr1);
            TextViewBindingAdapter.setText(this.phoneNumberText, phoneNumber);
            VisibilityBindingAdapter.setVisibleGone(this.phoneNumberText, bindStatus);
            VisibilityBindingAdapter.setVisibleGone(this.bindDivider, bindStatus2);
            TextViewBindingAdapter.setText(this.bindText, phoneNumberStr3);
            VisibilityBindingAdapter.setVisibleGone(this.unbindButton, bindStatus);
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
            // Assigns bit 2, which the 0x3 mask accepts, so the first pass binds every view even
            // when no number is set.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
    case 29 : {
            setPhoneNumber((String) variable);
            break;
        }
        default :
            variableSet = false;
        }
        return variableSet;
    }

    //flag 0 String phoneNumber
}
