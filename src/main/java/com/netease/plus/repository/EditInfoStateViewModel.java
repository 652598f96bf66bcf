/*
 * A ViewModel with no fields or methods; its constructor takes an ApiService, does not keep it,
 * and exposes nothing to observe.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiService;

public class EditInfoStateViewModel extends ViewModel {

    EditInfoStateViewModel(ApiService repository) {
        // The LiveData instances created here are not retained.
        new MediatorLiveData<>();
        new MutableLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
    }
}
