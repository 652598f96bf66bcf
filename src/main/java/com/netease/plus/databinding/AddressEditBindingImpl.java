/*
 * Implements the address edit binding by tracking which inputs changed in a bit mask and applying
 * only the affected view updates in one pass. Each setter stores its value, sets its bit under the
 * object lock, notifies property observers and requests a rebind. executeBindings then snapshots
 * and clears the mask, derives display values and writes them into the views and the included
 * action bar. Bit 0x100 is set by invalidateAll and is part of every test, so a full invalidation
 * refreshes every view.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;
import com.netease.plus.binding.VisibilityBindingAdapter;
import com.netease.plus.vo.Address;

@SuppressWarnings("unchecked")
public class AddressEditBindingImpl extends AddressEditBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes the base_action_bar layout, whose binding lands at index 8.
        // The id map places five views at indices 9 to 13, which the constructor reads alongside
        // the tagged views at indices 1 to 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"base_action_bar"},
            new int[] {8},
            new int[] {R.layout.base_action_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_area, 9);
        sViewsWithIds.put(R.id.address_selector, 10);
        sViewsWithIds.put(R.id.street_selector, 11);
        sViewsWithIds.put(R.id.switch_area, 12);
        sViewsWithIds.put(R.id.save_button, 13);
    }
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView townText;
    @NonNull
    private final TextView cityText;
    /**
     * Starts with every bit set; the constructor's call to invalidateAll replaces it with 0x100.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AddressEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AddressEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, because slot 0 is the included baseBar, whose changes
        // arrive in onFieldChange.
        super(bindingComponent, root, 1
            , (ActionBarBinding) bindings[8]
            , (CheckBox) bindings[6]
            , (LinearLayout) bindings[10]
            , (EditText) bindings[5]
            , (FrameLayout) bindings[7]
            , (LinearLayout) bindings[9]
            , (EditText) bindings[2]
            , (EditText) bindings[1]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[12]
            );
        // Views located through binding tags have their tags cleared once their references are
        // held.
        this.defaultCheck.setTag(null);
        this.detailInput.setTag(null);
        this.switchArea.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.townText = (TextView) bindings[3];
        this.townText.setTag(null);
        this.cityText = (TextView) bindings[4];
        this.cityText.setTag(null);
        this.mobileInput.setTag(null);
        this.nameInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets the mask to the full-invalidation bit alone, then invalidates the included bar as
     * well, so both refresh on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a numeric variable id to its setter and returns false for ids this layout does
     * not declare. Each value is cast to the setter's type, so a mismatched type throws
     * ClassCastException. The value for id 43 must also be non-null, since it is unboxed to a
     * boolean.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (47 == variableId) {
            setStreetHint((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setAddress((Address) variable);
        }
        else if (46 == variableId) {
            setCity((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setTown((java.lang.String) variable);
        }
        else if (49 == variableId) {
            setAreaLabel((java.lang.String) variable);
        }
        else if (43 == variableId) {
            setDefault((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setViewModel((Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter below follows one order: store the field, set its own dirty bit under the lock,
     * notify observers of the property id, then request a rebind. The views change only later, in
     * executeBindings. For example, setStreetHint sets 0x2, which the 0x102 tests pick up.
     */
    @Override
    public void setStreetHint(@Nullable java.lang.String StreetHint) {
        this.streetHint = StreetHint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setAddress(@Nullable Address Address) {
        this.address = Address;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setCity(@Nullable java.lang.String City) {
        this.city = City;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setTown(@Nullable java.lang.String Town) {
        this.town = Town;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setAreaLabel(@Nullable java.lang.String AreaLabel) {
        this.areaLabel = AreaLabel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setDefault(boolean _default) {
        this.isDefault = _default;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable Callback2 viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included bar so its bindings observe the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        baseBar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included baseBar, is observed. A change to it with field id 0 sets
     * bit 0x1 and reports true; anything else reports false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeBaseBar((ActionBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBaseBar(ActionBarBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the mask under the lock before reading any field. A setter that runs
     * during this pass then sets its bit afresh and schedules another rebind, so the change is not
     * lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Address address = this.address;
        java.lang.String city = this.city;
        java.lang.String town = this.town;
        java.lang.String areaLabel = this.areaLabel;
        boolean _default = this.isDefault;
        java.lang.String streetHintOrDefault = null;
        boolean addressAddrDefaultInt1 = false;
        Callback2 viewModel = this.viewModel;
        java.lang.String address_mobile = null;
        java.lang.String streetHint = this.streetHint;
        int addressAddrDefault = 0;
        boolean streetHintIsNull = false;
        java.lang.String address_detailAddr = null;
        java.lang.String address_realName = null;

        // Bits 0x400 and 0x200 record whether streetHint was null, but the hint text further down
        // is chosen from streetHintIsNull itself.
        if ((dirtyFlags & 0x102L) != 0) {


                // read streetHint == null
                streetHintIsNull = streetHint == null;
            if((dirtyFlags & 0x102L) != 0) {
                if(streetHintIsNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x104L) != 0) {



                // With a null address the four reads are skipped and addressAddrDefault stays 0,
                // so the checkbox ends unchecked and the three inputs receive null text.
                if (address != null) {
                    // read address.addr_default
                    addressAddrDefault = address.addrDefault;
                    // read address.detail_addr
                    address_detailAddr = address.detailAddr;
                    // read address.mobile
                    address_mobile = address.mobile;
                    // read address.real_name
                    address_realName = address.realName;
                }
            // read (address.addr_default) == (1)
            addressAddrDefaultInt1 = (addressAddrDefault) == (1);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            // A null streetHint falls back to a fixed default hint string; a non-null value is
            // used as given.
            if (streetHintIsNull) {
                    streetHintOrDefault = "选择街道";
            } else {
                    streetHintOrDefault = streetHint;
            }
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // The bar is made visible only on a full invalidation, since no setter sets 0x100.
            this.baseBar.setVisible(true);
        }
        // The view model is handed to the bar whenever it changes, and the area label becomes the
        // bar's title.
        if ((dirtyFlags & 0x180L) != 0) {

            this.baseBar.setActionBarModel(viewModel);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            this.baseBar.setTitle(areaLabel);
        }
        // The checkbox is checked only when addr_default equals exactly 1, so a value of 2 leaves
        // it unchecked. The name, mobile and detail inputs receive the matching address fields.
        if ((dirtyFlags & 0x104L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.defaultCheck, addressAddrDefaultInt1);
            TextViewBindingAdapter.setText(this.detailInput, address_detailAddr);
            TextViewBindingAdapter.setText(this.mobileInput, address_mobile);
            TextViewBindingAdapter.setText(this.nameInput, address_realName);
        }
        // The default flag drives the switch area's visibility through VisibilityBindingAdapter.
        if ((dirtyFlags & 0x140L) != 0) {

            VisibilityBindingAdapter.setVisibleGone(this.switchArea, _default);
        }
        // City and town text are written from their own bits, so changing one leaves the other
        // view untouched.
        if ((dirtyFlags & 0x110L) != 0) {

            TextViewBindingAdapter.setText(this.townText, town);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            TextViewBindingAdapter.setText(this.cityText, city);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            this.cityText.setHint(streetHintOrDefault);
        }
        // Runs the included bar's pending bindings last, so the visibility, model and title set on
        // it above take effect in this same pass.
        executeBindingsOn(baseBar);
    }
    /* flag mapping
        flag 0 (0x1L): baseBar
        flag 1 (0x2L): streetHint
        flag 2 (0x4L): address
        flag 3 (0x8L): city
        flag 4 (0x10L): town
        flag 5 (0x20L): areaLabel
        flag 6 (0x40L): isDefault
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): streetHint != null
        flag 10 (0x400L): streetHint == null
    flag mapping end*/
}
