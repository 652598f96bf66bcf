/*
 * Shows the bound security phone and turns its button clicks into string commands posted to the
 * activity-scoped FormViewModel. The view model's title LiveData fills the phone number. A click
 * on the bind text either requests loading (no number yet) or posts "bind next". Each form result
 * first posts "dismiss", then posts "bind first" or "bind phone" depending on whether the result
 * is valid.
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
import com.netease.plus.databinding.SecurityPhoneBinding;
import com.netease.plus.repository.FormViewModel;
import com.netease.plus.util.OneShot;

import timber.log.Timber;

public class SecurityPhoneFragment extends DaggerFragment {

    ViewModelProvider.Factory viewModelFactory;
    FormViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SecurityPhoneBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_security_phone, container, false);
        // Scoped to the activity, so the fragment shares FormViewModel state with other fragments
        // of the same activity.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(FormViewModel.class);
        viewModel.inputLiveData.setValue("绑定手机");
        // Null titles are ignored, so a phone number already shown stays.
        viewModel.titleLiveData.observe(this, s -> {
            Timber.d("safePhone: %s", s);
            if (s != null) {
                binding.setPhoneNumber(s);
            }
        });

        viewModel.resultLiveData.observe(this, result -> updateBindState(result));
        binding.bindText.setOnClickListener(v -> onBindClick(binding, v));
        binding.unbindButton.setOnClickListener(v -> onUnlockClick(v));
        return binding.getRoot();
    }

    /**
     * "dismiss" is posted for every emission. A follow-up state is posted only when take() yields
     * a result: "bind first" when it is valid, "bind phone" otherwise.
     */
    private void updateBindState(OneShot<FormViewModel.FormResult> result) {
        viewModel.postInput("dismiss");
        FormViewModel.FormResult r = result.take();
        if(r != null) {
            String state = r.isValid() ?  "bind first" :  "bind phone";
            viewModel.postInput(state);
        }
    }

    private void onBindClick(SecurityPhoneBinding binding, View v) {
        // The clicked view is disabled before the command is posted, so repeated taps do not post
        // it again.
        v.setEnabled(false);
        updatePhoneState(binding.getPhoneNumber());
    }
    private void onUnlockClick(View v) {
        v.setEnabled(false);
        viewModel.postInput("unlock");
    }

    /**
     * A null masked phone means no number is known yet, so the form is shown and load() is
     * requested. Any non-null value posts "bind next".
     */
    private void updatePhoneState(String maskedPhone) {
        if(maskedPhone == null) {
            viewModel.postInput("show");
            viewModel.load();
        } else {
            viewModel.postInput("bind next");
        }
    }



}
