/*
 * Shows a list of region choices as rows of one layout. Each row is bound to a ChooseItem carrying
 * the region's code and name together with the adapter's current selectedId and callback. Any
 * setter rebinds every row so that all rows see the new value.
 */
package com.netease.plus.address.adapter;

import com.netease.plus.R;
import com.netease.plus.api.OnItemActionListener;
import com.netease.plus.vo.AddressResponse;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChooseAddressAdapter extends BindingAdapter2 {
    private List<AddressResponse.AddressItem> items = new ArrayList<>();
    private Integer selectedId;
    private OnItemActionListener callback;
    
    /**
     * Shared row model for region pickers; JdTownAdapter builds the same object, so both adapters
     * fit the same layout.
     */
    public static class ChooseItem {
        public Integer code;
        public String name;
        public Integer selectedId;
        public OnItemActionListener callback;
        ChooseItem(Integer code, String name, Integer selectedId, OnItemActionListener callback) {
            this.code = code;
            this.name = name;
            this.selectedId = selectedId;
            this.callback = callback;
        }
    }

    @Override
    protected Object getItem(BindingViewHolder holder, int position) {
        AddressResponse.AddressItem item = items.get(position);
        // Every row gets the same selectedId, leaving it to the layout to compare it with code.
        return new ChooseItem(item.code, item.name, selectedId, callback);
    }

    public void setItems(List<AddressResponse.AddressItem> list) {
        Timber.i("list: %s", list.size());
        items = list;
        notifyDataSetChanged();
    }

    public void setCallback(OnItemActionListener c) {
        callback = c;
        // Existing rows hold the previous callback until they are rebound, hence the refresh.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.choose_address_item;
    }

    public void setSelectedId(Integer sid) {
        // A null sid is passed to the rows unchanged.
        this.selectedId = sid;
        notifyDataSetChanged();
    }
}
