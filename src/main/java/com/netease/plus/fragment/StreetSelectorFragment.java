/*
 * Shows a list of towns taken from a serialized JdAddress and reports the selection through the
 * activity-scoped AddressViewModel2. The address comes from the arguments of the fragment
 * registered under the "street-selector" tag. A town tap posts its id and name with codes 4 and 5,
 * then code 1. Tapping the masked area posts only code 1, and touches on the top bar are consumed.
 */
package com.netease.plus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.android.support.DaggerFragment;

import com.netease.plus.R;
import com.netease.plus.address.adapter.JdTownAdapter;
import com.netease.plus.databinding.TopBarRecyclerBinding;
import com.netease.plus.repository.AddressViewModel2;
import com.netease.plus.vo.JdAddress;

public class StreetSelectorFragment extends DaggerFragment implements View.OnTouchListener {
    ViewModelProvider.Factory viewModelFactory;

    private TopBarRecyclerBinding binding;
    private JdTownAdapter adapter;
    private AddressViewModel2 viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_street_selector, container, false);
        // Scoped to the activity, so posted codes reach other observers of the same
        // AddressViewModel2.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(AddressViewModel2.class);
        adapter = new JdTownAdapter();
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        // Looked up by tag rather than through getArguments(). A fragment must be registered as
        // "street-selector" and have arguments, or this throws a NullPointerException.
        Bundle bundle = getFragmentManager().findFragmentByTag("street-selector").getArguments();
        JdAddress address = (JdAddress) bundle.getSerializable("jdAddress");
        // A missing address leaves the adapter with no towns.
        if (address != null) {
            adapter.setTowns(address.townInfoList);
        }
        adapter.setCallback((view, townId, townName) -> onTownSelected(view, townId, townName));
        binding.topBar.setOnTouchListener(this);
        binding.masked.setOnClickListener(v -> onBackClick(v));
        return binding.getRoot();
    }

    /**
     * Id and name are posted before code 1, the same code a back tap posts. A null townId becomes
     * the string "null".
     */
    private void onTownSelected(View view, Integer townId, String townName) {
        viewModel.postError(4, String.valueOf(townId));
        viewModel.postError(5, townName);
        viewModel.postError(1, null);
    }

    private void onBackClick(View v) {
        viewModel.postError(1, null);
    }

    /**
     * Every touch on the top bar is turned into a click and consumed by returning true, so views
     * underneath receive no events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        return true;
    }
}
