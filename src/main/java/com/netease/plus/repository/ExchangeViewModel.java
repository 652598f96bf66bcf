/*
 * Has no fields or methods besides its constructor, so instances expose nothing beyond ViewModel.
 * The constructor takes an ApiService and creates four MediatorLiveData and two MutableLiveData
 * objects.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiService;

public class ExchangeViewModel extends ViewModel {

    ExchangeViewModel(ApiService repository) {
        // created but never kept
        new MediatorLiveData<>();
        new MediatorLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
    }
}
