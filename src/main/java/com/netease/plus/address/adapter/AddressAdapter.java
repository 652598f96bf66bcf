/*
 * Lists a user's addresses and, while showCreate is set, adds one extra "create address" row after
 * them. Each row is bound to an AddressItem that pairs an address with the shared click listener.
 * The layout ids returned by getItemViewType double as view types, which the base adapter inflates
 * directly.
 */
package com.netease.plus.address.adapter;

import android.view.View;

import com.netease.plus.R;
import com.netease.plus.vo.Address;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AddressAdapter extends BindingAdapter2 {
    /**
     * Holds the caller's list itself rather than a copy, so setDefaultAddress changes the objects
     * the caller passed in.
     */
    private List<Address> addresses = new ArrayList<>();
    private AddressClickListener clickListener;
    /**
     * Starts false, so the create row is hidden until setShowCreate(true) is called.
     */
    private boolean showCreate = false;
    public class AddressItem {
        public Address address;
        public AddressClickListener listener;
        AddressItem(Address address, AddressClickListener listener) {
            this.address = address;
            this.listener = listener;
        }
    }

    public interface AddressClickListener {
        void onItemClick(View view, Address address);
        void onCreateClick(View view);
        void onDefaultClick(View view, Address address);
        void onDeleteClick(View view, Address address);
        void onEditClick(View view, Address address);
    }

    @Override
    protected Object getItem(BindingViewHolder holder, int position) {
        int realPos = position;
        // the position after the last address is the "create address" entry
        if (position == addresses.size()) {
            // The null address tells the create row apart from a real entry.
            return new AddressItem(null, clickListener);
        } else {
            return new AddressItem(addresses.get(realPos), clickListener);
        }
    }

    public void setListener(AddressClickListener listener) {
        this.clickListener = listener;
    }

    public void setAddresses(List<Address> addresses) {
        Timber.i("setAddress: addresses length %d", addresses.size());
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // While showCreate is false the adapter shows only the addresses; with
        // three addresses it reports four rows.
        return showCreate ? addresses.size() + 1 : addresses.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == addresses.size()) {
            // The returned layout id is also the view type, so BindingAdapter2 inflates this
            // layout for the row just past the last address.
            return R.layout.create_address_item;
        } else {
            return R.layout.address_item;
        }
    }

    public void setShowCreate(boolean show) {
        // Refreshes only on an actual change, so repeated calls with the same value cost nothing.
        if (showCreate != show) {
            showCreate = show;
            notifyDataSetChanged();
        }
    }

    public void setDefaultAddress(long addrId) {
        if (addresses != null) {
            for (Address addr : addresses) {
                // Exactly one entry can end up marked; with ids 5 and 7 and addrId 7 the flags
                // become 0 and 1, and an unknown id clears every flag.
                addr.addrDefault = (addr.addrId == addrId) ? 1 : 0;
            }
            notifyDataSetChanged();
        }
    }
}
