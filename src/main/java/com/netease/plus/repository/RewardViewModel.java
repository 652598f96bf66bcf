/*
 * Checks a reward code and loads reward state. checkReward binds the Boolean result of checkCode
 * into checkResult, and loadRewardState binds getRewardState into openResult, each with a public
 * status stream.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;

public class RewardViewModel extends ViewModel {
    private ApiService repository;

    RewardViewModel(ApiService repository) {
        this.repository = repository;
    }

    public MediatorLiveData<Boolean> checkResult = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> checkStatus = new MutableLiveData<>();

    public MediatorLiveData<Boolean> openResult = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> openStatus = new MutableLiveData<>();

    public void loadRewardState() {
        LiveDataBinder.bindResult(openResult, repository.getRewardState(), openStatus);
    }

    /**
     * The code string goes to checkCode as given; no trimming or empty check happens here, so any
     * check happens elsewhere.
     */
    public void checkReward(String code) {
        LiveDataBinder.bindResult(checkResult, repository.checkCode(code), checkStatus);
    }
}
