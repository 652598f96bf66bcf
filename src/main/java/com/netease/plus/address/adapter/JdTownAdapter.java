/*
 * Lists town choices from an array, reusing ChooseAddressAdapter's row model and layout. Rows
 * carry a fixed selectedId of 0 and the shared callback.
 */
package com.netease.plus.address.adapter;

import com.netease.plus.R;
import com.netease.plus.api.OnItemActionListener;
import com.netease.plus.vo.JdTownInfo;

import java.util.ArrayList;
import java.util.List;

public class JdTownAdapter extends BindingAdapter2 {
    private OnItemActionListener callback;
    private List<JdTownInfo> towns = new ArrayList<>();

    @Override
    protected Object getItem(BindingViewHolder holder, int position) {
        JdTownInfo i = towns.get(position);
        // Passing 0 as selectedId means this adapter never tracks a selection of its own.
        return new ChooseAddressAdapter.ChooseItem(i.code, i.name, 0, callback);
    }

    public void setTowns(JdTownInfo[] jdTownInfos) {
        // Copies the array into the adapter's own list, so later edits to the array do not change
        // the rows.
        this.towns.clear();
        for (JdTownInfo i : jdTownInfos) {
            towns.add(i);
        }
        notifyDataSetChanged();
    }

    public void setCallback(OnItemActionListener c) {
        callback = c;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return towns.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        return R.layout.choose_address_item;
    }
}
