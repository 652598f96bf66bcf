/*
 * Binds one address row. executeBindings reads the item's address, builds the address line from
 * its parts, and sets the name, the mobile number, the default icon and the colour of the default
 * label. Four click listeners send row, default, delete and edit clicks back through onItemClick
 * to the item's listener. In mDirtyFlags, 0x1 marks a new item and 0x2 marks a full invalidation;
 * bits 0x4 to 0x20 are derived during a pass to pick the address format. Listeners are attached
 * only on full invalidation and read the current item at click time.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;
import com.netease.plus.address.adapter.AddressAdapter;
import com.netease.plus.binding.VisibilityBindingAdapter;
import com.netease.plus.listener.IndexedClickListener;
import com.netease.plus.vo.Address;

public class AddressItemBindingImpl extends AddressItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. item_line is the one view found by id, at index 8; the
        // root and the tagged views fill indices 0 to 7.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_line, 8);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView mobileText;
    @NonNull
    private final ImageView defaultIcon;
    @Nullable
    private final View.OnClickListener deleteClickListener;
    @Nullable
    private final View.OnClickListener itemClickListener;
    @Nullable
    private final View.OnClickListener editClickListener;
    @Nullable
    private final View.OnClickListener defaultClickListener;

    public AddressItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AddressItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count: nothing here is observed, so onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (View) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            );
        this.addressText.setTag(null);
        this.editButton.setTag(null);
        this.deleteButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mobileText = (TextView) bindings[2];
        this.mobileText.setTag(null);
        this.defaultIcon = (ImageView) bindings[4];
        this.defaultIcon.setTag(null);
        this.nameText.setTag(null);
        this.defaultText.setTag(null);
        setRootTag(root);
        // Each listener carries the index that onItemClick switches on: 1 for the row, 2 for the
        // default label, 3 for delete and 4 for edit.
        deleteClickListener = new IndexedClickListener(this, 3);
        itemClickListener = new IndexedClickListener(this, 1);
        editClickListener = new IndexedClickListener(this, 4);
        defaultClickListener = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    /**
     * A full invalidation sets only 0x2. The 0x3 tests and the listener test both include that
     * bit, so every view and listener is refreshed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
     * Only id 26 is accepted, as an AddressAdapter.AddressItem; other ids return false and leave
     * the binding unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (26 == variableId) {
            setItem((AddressAdapter.AddressItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks only bit 0x1, so the text views rebind but the listeners are not re-attached; they
     * need no re-attachment because they read this.item at click time.
     */
    public void setItem(@Nullable AddressAdapter.AddressItem item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the mask under the lock, so a setItem that runs during the pass schedules
     * a fresh rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddressAdapter.AddressItem item = this.item;
        Address address = null;
        java.lang.String chooseAddr = null;
        java.lang.String address_town = null;
        java.lang.String detailAddr = null;
        java.lang.String address_mobile = null;
        boolean addressAddrDefaultInt1 = false;
        boolean townIsNull = false;
        int defaultTextColor = 0;
        java.lang.String address_realName = null;
        int addressAddrDefault = 0;
        java.lang.String addressText = null;
        java.lang.String fullAddress = null;
        java.lang.String shortAddress = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item or a null address leaves town, mobile and name null and addrDefault
                // at 0, which counts as not default.
                if (item != null) {
                    // read item.address
                    address = item.address;
                }


                if (address != null) {
                    // read address.town
                    address_town = address.town;
                    // read address.mobile
                    address_mobile = address.mobile;
                    // read address.addr_default
                    addressAddrDefault = address.addrDefault;
                    // read address.real_name
                    address_realName = address.realName;
                }

                // read town == null
                townIsNull = address_town == null;
                // read (address.addr_default) == (1)
                addressAddrDefaultInt1 = (addressAddrDefault) == (1);
            // Sets 0x8 for a missing town and 0x4 otherwise. These derived bits select which
            // address string the next block builds, and 0x20 or 0x10 likewise mirror the default
            // test.
            if((dirtyFlags & 0x3L) != 0) {
                if(townIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(addressAddrDefaultInt1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read (address.addr_default) == (1) ? @color/plus_red : @color/plus_black_two
                defaultTextColor = getColorFromResource(defaultText, addressAddrDefaultInt1 ? R.color.plus_red : R.color.plus_black_two);
        }
        if ((dirtyFlags & 0xcL) != 0) {



                if (address != null) {
                    // read address.chooseAddr
                    chooseAddr = address.chooseAddr;
                    // read address.detailAddr
                    detailAddr = address.detailAddr;
                }


                // Example: chooseAddr "A", town "T" and detailAddr "D" give "A-TD"; with a null
                // town the next branch gives "AD". Only the branch that matches the derived bit
                // runs, so the other string stays null.
                if((dirtyFlags & 0x4L) != 0) {
                    // town set: chooseAddr + "-" + town + detailAddr
                    fullAddress = chooseAddr + "-" + address_town + detailAddr;
                }
                if((dirtyFlags & 0x8L) != 0) {
                    // no town: chooseAddr + detailAddr
                    shortAddress = chooseAddr + detailAddr;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The null-town test picks the same string whose derived bit was set above.
            addressText = townIsNull ? shortAddress : fullAddress;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The default icon's visibility follows addr_default == 1. The default label is
            // coloured plus_red for the default address and plus_black_two otherwise.
            TextViewBindingAdapter.setText(this.addressText, addressText);
            TextViewBindingAdapter.setText(this.mobileText, address_mobile);
            VisibilityBindingAdapter.setVisibleGone(this.defaultIcon, addressAddrDefaultInt1);
            TextViewBindingAdapter.setText(this.nameText, address_realName);
            this.defaultText.setTextColor(defaultTextColor);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only on full invalidation. The click targets are the edit and delete buttons,
            // the whole row and the default label.
            this.editButton.setOnClickListener(editClickListener);
            this.deleteButton.setOnClickListener(deleteClickListener);
            this.rootLayout.setOnClickListener(itemClickListener);
            this.defaultText.setOnClickListener(defaultClickListener);
        }
    }
    /**
     * Dispatches by listener index. Each case reads the item once and does nothing when the item
     * or its listener is null. Otherwise it passes the clicked view and item.address to the
     * matching callback.
     */
    @Override
    public final void onItemClick(int index, View view) {
        switch(index) {
        case 1: {
            // localize variables for thread safety
            // item
            AddressAdapter.AddressItem item = this.item;
            // item.listener
            AddressAdapter.AddressClickListener itemListener = null;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemListener = item.listener;

                // item.listener != null
                boolean itemListenerJavaLangObjectNull = false;



                itemListenerJavaLangObjectNull = (itemListener) != (null);
                if (itemListenerJavaLangObjectNull) {




                    itemListener.onItemClick(view, item.address);
                }
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            // item
            AddressAdapter.AddressItem item = this.item;
            // item.listener
            AddressAdapter.AddressClickListener itemListener = null;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.address
            Address itemAddress = null;
            // item.listener != null
            boolean itemListenerJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemListener = item.listener;
                itemAddress = item.address;

                itemListenerJavaLangObjectNull = (itemListener) != (null);
                if (itemListenerJavaLangObjectNull) {




                    itemListener.onDefaultClick(view, itemAddress);
                }
            }
            break;
        }
        case 3: {
            // localize variables for thread safety
            // item
            AddressAdapter.AddressItem item = this.item;
            // item.listener
            AddressAdapter.AddressClickListener itemListener = null;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.address
            Address itemAddress = null;
            // item.listener != null
            boolean itemListenerJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemListener = item.listener;
                itemAddress = item.address;

                itemListenerJavaLangObjectNull = (itemListener) != (null);
                if (itemListenerJavaLangObjectNull) {




                    itemListener.onDeleteClick(view, itemAddress);
                }
            }
            break;
        }
        case 4: {
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            AddressAdapter.AddressItem item = this.item;
            // item.listener != null
            boolean itemListenerJavaLangObjectNull = false;
            // item.listener
            AddressAdapter.AddressClickListener itemListener = null;
            // item.address
            Address itemAddress = null;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemListener = item.listener;
                itemAddress = item.address;

                itemListenerJavaLangObjectNull = (itemListener) != (null);
                if (itemListenerJavaLangObjectNull) {




                    itemListener.onEditClick(view, itemAddress);
                }
            }
            break;
        }
        }
    }
    /**
     * Although it is declared after the methods, it is initialized before the constructor body
     * runs, and there invalidateAll replaces the all-ones start with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.address.town != null
        flag 3 (0x8L): item.address.town == null
        flag 4 (0x10L): (item.address.addr_default) != (1)
        flag 5 (0x20L): (item.address.addr_default) == (1)
    flag mapping end*/
}
