/*
 * Fetches a JdAddress for a JdAddressReq. The call's LiveData goes to LiveDataBinder.bindResult
 * with two public outputs, the data target and its response-state holder, so a screen can observe
 * both.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.vo.JdAddress;
import com.netease.plus.vo.JdAddressReq;

public class JdAddressViewModel extends ViewModel {
    public MediatorLiveData<JdAddress> jdAddressLiveData = new MediatorLiveData<>();
    public MutableLiveData<ApiResponse.ResponseState> jdAddressResult = new MutableLiveData<>();

    private ApiService repository;

    JdAddressViewModel(ApiService repository) {
        this.repository = repository;
    }

    /**
     * Each call issues a new getJdAddress request; the request object is passed unchanged.
     */
    public void loadJdAddress(JdAddressReq jdAddressReq) {
        LiveDataBinder.bindResult(jdAddressLiveData, repository.getJdAddress(jdAddressReq), jdAddressResult);
    }
}
