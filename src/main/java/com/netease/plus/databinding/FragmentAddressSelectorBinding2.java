/*
 * Shows three nullable strings (province, city, district) in three text views and keeps the other
 * views with ids as plain references. Each setter stores its value, sets one dirty bit and
 * schedules a rebind. executeBindings then takes and clears the bits under the lock and rewrites
 * only the views whose bit, or the full-rebind bit, is set. The constructor fills a nine-slot view
 * array, passes most slots to the base and calls invalidateAll, so the first pass writes all three
 * texts.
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
 * Binds fragment_address_selector. Dirty bits: 0x1 province, 0x2 city, 0x4 district, 0x8 a full
 * rebind.
 */
public class FragmentAddressSelectorBinding2 extends FragmentAddressSelectorBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 4 to 8 of the array that mapBindings fills; slots 0 to 3 are the
        // tagged views the constructor reads and untags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.panel, 4);
        sViewsWithIds.put(R.id.close_button, 5);
        sViewsWithIds.put(R.id.tab_bar, 6);
        sViewsWithIds.put(R.id.indicator, 7);
        sViewsWithIds.put(R.id.address_list, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;

    public FragmentAddressSelectorBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, one more than the highest index used, 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentAddressSelectorBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are tracked, which is why onFieldChange always
        // returns false; each cast must match the view type in the layout or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.provinceTab.setTag(null);
        this.cityTab.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with the full-rebind bit alone and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; 0x8 alone already satisfies every mask in executeBindings.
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

    /**
     * Known ids are cast to String and routed to their setter, returning true; any other id is
     * ignored and returns false, and a non-String value for a known id throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (35 == variableId) {
            setProvince((String) variable);
        }
        else if (8 == variableId) {
            setCity((String) variable);
        }
        else if (15 == variableId) {
            setDistrict((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProvince(@Nullable String province) {
        // The field is written before the bit is set under the lock, so a pass that reads the bit
        // also sees the new value.
        this.province = province;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 35 is the id setVariable routes to setProvince, so listeners are told about the same
        // property.
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setCity(@Nullable String city) {
        this.city = city;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setDistrict(@Nullable String district) {
        this.district = district;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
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
            // Copying and clearing in one locked step means a setter that runs during this pass
            // sets a fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String province = this.province;
        String city = this.city;
        String district = this.district;
        // Each mask pairs one field bit with 0x8: after only setCity the flags are 0x2, and 0x2 &
        // 0x9 and 0x2 & 0xc are 0 while 0x2 & 0xa is 2, so only cityTab is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.provinceTab, province);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cityTab, city);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, district);
        }
    }

    /**
     * Set before the constructor body runs; invalidateAll there narrows it to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
