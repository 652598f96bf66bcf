/*
 * Runs a three-step province, city and district picker in one list, driven by an AddressViewModel2
 * shared at activity scope. The level field says which step is active. A tap records the choice,
 * raises the level and asks the view model for the next list. The response comes back through
 * addressLiveData, where the level decides which list to show. When the last step finishes, the
 * picked ids and names are posted to the view model as dash-joined strings, and the two tabs roll
 * the level back and reload an earlier list.
 */
package com.netease.plus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;

import dagger.android.support.DaggerFragment;

import com.netease.plus.R;
import com.netease.plus.address.adapter.ChooseAddressAdapter;
import com.netease.plus.databinding.FragmentAddressSelectorBinding;
import com.netease.plus.repository.AddressViewModel2;
import com.netease.plus.util.OneShot;
import com.netease.plus.vo.AddressResponse;

import java.util.List;

public class AddressSelectorFragment extends DaggerFragment implements View.OnTouchListener {

    private FragmentAddressSelectorBinding binding;
    private ChooseAddressAdapter addressAdapter;

    /**
     * These hold the current pick for each level. Each is null until chosen, and the lower levels
     * are cleared whenever a higher list is reloaded.
     */
    private Integer selectedProvinceId;
    private String selectedProvinceName;
    private Integer selectedCityId;
    private String selectedCityName;
    private Integer selectedDistrictId;
    private String selectedDistrictName;

    /**
     * The active step is 0 for province, 1 for city and 2 for district. It indexes
     * levelIndicatorIds, so it has to be in the range 0 to 2 whenever the indicator animates.
     */
    private int level = 0;
    private int[] levelIndicatorIds = new int[]{R.id.level1, R.id.level2, R.id.level3};

    /**
     * This field is package-private so AddressSelectorInjector can set it. onCreateView reads it,
     * so injection has to happen before the view is created.
     */
    ViewModelProvider.Factory viewModelFactory;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_address_selector, container, false);
        AddressViewModel2 viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(AddressViewModel2.class);

        addressAdapter = new ChooseAddressAdapter();
        binding.addressList.setHasFixedSize(true);
        binding.addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.addressList.setAdapter(addressAdapter);
        addressAdapter.setCallback((view, id, name) -> onAddressSelected(viewModel, view, id, name));

        binding.setProvince("请选择省份");
        viewModel.addressLiveData.observe(this, oneshot -> onAddressLoaded(viewModel, oneshot));
        // With both arguments null, this requests the top-level province list while the level is
        // 0.
        viewModel.choose(null, null);

        binding.closeButton.setOnTouchListener(this);
        binding.panel.setOnTouchListener(this);
        binding.closeButton.setOnClickListener(view -> viewModel.postError(1, null));
        binding.provinceTab.setOnClickListener(view -> onResetClick(viewModel, view));
        binding.cityTab.setOnClickListener(view -> onCityResetClick(viewModel, view));
        return binding.getRoot();
    }

    // Consumes the touch so it does not reach the views underneath.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true skips the view's own touch handling, so performClick is what runs its
        // click listener.
        view.performClick();
        return true;
    }

    /**
     * Slides the underline to the tab for the current level by re-anchoring its start and end
     * rules to that tab, with a 200 ms automatic transition over the tab bar.
     */
    private void animateIndicator() {
        TransitionSet transition = new AutoTransition();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(binding.tabBar, transition);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.indicator.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_START, levelIndicatorIds[level]);
        params.addRule(RelativeLayout.ALIGN_END, levelIndicatorIds[level]);
        binding.indicator.setLayoutParams(params);
    }

    /**
     * Stores the pick for the current level. For levels 0 and 1 it raises the level before
     * requesting the child list, so onAddressLoaded treats the response as the next level.
     */
    private void onAddressSelected(AddressViewModel2 viewModel, View view, Integer id, String name) {
        switch (level) {
            case 0:
                selectedProvinceId = id;
                selectedProvinceName = name;
                binding.setProvince(name);
                level++;
                viewModel.choose(id, null);
                break;
            case 1:
                selectedCityId = id;
                selectedCityName = name;
                binding.setCity(name);
                level++;
                viewModel.choose(null, id);
                break;
            case 2:
                selectedDistrictId = id;
                selectedDistrictName = name;
                binding.setDistrict(name);
                addressAdapter.setSelectedId(id);
                // With province 11, city 1101 and district 110101, this posts code 2 with
                // "11-1101-110101". Code 3 gets the names joined the same way.
                viewModel.postError(2, String.format("%s-%s-%s", selectedProvinceId, selectedCityId, selectedDistrictId));
                viewModel.postError(3, String.format("%s-%s-%s",
                        selectedProvinceName, selectedCityName, selectedDistrictName));
                // Code 1 with null is the same post the close button makes.
                viewModel.postError(1, null);
                return;
            default:
                return;
        }
        // This line is only reached for levels 0 and 1, and it highlights the tapped row until the
        // next list replaces the items.
        addressAdapter.setSelectedId(id);
    }

    /**
     * Shows the list for the level that onAddressSelected already raised or that a tab set, then
     * scrolls to the top and moves the indicator. A null from take() is ignored.
     */
    private void onAddressLoaded(AddressViewModel2 viewModel, OneShot oneShot) {
        AddressResponse response = (AddressResponse) oneShot.take();
        if (response != null) {
            switch (level) {
                case 0:
                    addressAdapter.setItems(response.provinceList);
                    // Reloading provinces keeps the previous province highlighted but forgets the
                    // city and district, since they belong to it.
                    addressAdapter.setSelectedId(selectedProvinceId);
                    binding.setProvince(selectedProvinceName);
                    binding.setCity(null);
                    binding.setDistrict(null);
                    selectedCityId = null;
                    selectedCityName = null;
                    selectedDistrictId = null;
                    selectedDistrictName = null;
                    break;
                case 1:
                    if (response.cityList != null) {
                        addressAdapter.setItems(response.cityList);
                        addressAdapter.setSelectedId(selectedCityId);
                        binding.setCity(selectedCityName == null ? "请选择城市" : selectedCityName);
                        binding.setDistrict(null);
                        selectedDistrictId = null;
                        selectedDistrictName = null;
                    } else {
                        // When there is no city list, this undoes the raise made in
                        // onAddressSelected, so the province list stays active.
                        level--;
                        return;
                    }
                    break;
                case 2:
                    if (response.districtList != null) {
                        if (response.districtList.size() > 0) {
                            addressAdapter.setItems(response.districtList);
                            addressAdapter.setSelectedId(selectedDistrictId);
                            binding.setDistrict(selectedDistrictName == null ? "请选择区域" : selectedDistrictName);
                        } else {
                            // No districts below this city: the selection ends at city level.
                            viewModel.postError(2, String.format("%s-%s", selectedProvinceId, selectedCityId));
                            viewModel.postError(3, String.format("%s-%s",
                                    selectedProvinceName, selectedCityName));
                            viewModel.postError(1, null);
                            return;
                        }
                    } else {
                        level--;
                        return;
                    }
                    break;
                default:
                    return;
            }
            binding.addressList.scrollToPosition(0);
            animateIndicator();
        }
    }

    /**
     * The province tab goes back to level 0 and reloads provinces, and onAddressLoaded then clears
     * the lower picks.
     */
    private void onResetClick(AddressViewModel2 viewModel, View view) {
        level = 0;
        viewModel.choose(null, null);
    }

    /**
     * The city tab goes back to level 1 and reloads the cities of the current province, keeping
     * the city pick and clearing the district.
     */
    private void onCityResetClick(AddressViewModel2 viewModel, View view) {
        level = 1;
        viewModel.choose(selectedProvinceId, null);
    }
}
