/*
 * Shows a phone-binding screen that works through a FormViewModel shared at activity scope. On
 * creation it sets the input title, then shows each non-null value from valueLiveData as the phone
 * number. Each of the two buttons posts a fixed command string.
 */
package com.netease.plus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import dagger.android.support.DaggerFragment;

import com.netease.plus.R;
import com.netease.plus.databinding.FragmentFirstBindPhoneBinding;
import com.netease.plus.repository.FormViewModel;

import timber.log.Timber;

public class BindPhoneFragment extends DaggerFragment {

    /**
     * This field is set through BindPhoneInjector and has to be assigned before onCreateView reads
     * it.
     */
    ViewModelProvider.Factory viewModelFactory;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentFirstBindPhoneBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_first_bind_phone, container, false);
        FormViewModel viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(FormViewModel.class);

        Timber.i("FirstBindPhoneFragment create view");
        viewModel.inputLiveData.setValue("绑定手机");
        viewModel.valueLiveData.observe(this, value -> {
            if (value != null) {
                binding.setPhone(value);
            }
        });
        // Each button posts a fixed string through postInput instead of calling a dedicated view
        // model method.
        binding.bindThisButton.setOnClickListener(view -> viewModel.postInput("bind this"));
        binding.bindOtherButton.setOnClickListener(view -> viewModel.postInput("bind other next"));
        return binding.getRoot();
    }
}
