/*
 * Has only a constructor, so instances expose nothing beyond ViewModel. The constructor takes an
 * ApiService and creates one MediatorLiveData and one MutableLiveData.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiService;

public class OrderViewModel extends ViewModel {

    OrderViewModel(ApiService repository) {
        // created but never kept
        new MediatorLiveData<>();
        new MutableLiveData<>();
    }
}
