/*
 * Has only a constructor, so an instance exposes nothing beyond ViewModel. The constructor accepts
 * an ApiService and creates two MediatorLiveData and two MutableLiveData objects.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiService;

public class CouponViewModel extends ViewModel {

    CouponViewModel(ApiService repository) {
        // created but never kept
        new MediatorLiveData<>();
        new MutableLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
    }
}
