/*
 * Declares nothing besides its constructor, so an instance offers only what ViewModel provides.
 * The constructor takes an ApiService and creates four MediatorLiveData and four MutableLiveData
 * objects.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiService;

public class GiftViewModel extends ViewModel {

    GiftViewModel(ApiService repository){
        // created but never kept
        new MediatorLiveData<>();
        new MutableLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
        new MediatorLiveData<>();
        new MutableLiveData<>();
    }
}
