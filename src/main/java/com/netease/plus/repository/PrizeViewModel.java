/*
 * Loads prize details and confirms a delivery address for a prize. Each ApiService result is bound
 * through LiveDataBinder into public LiveData with a private status stream.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.vo.ConfirmAddress;
import com.netease.plus.vo.PrizeInfo;

public class PrizeViewModel extends ViewModel {
    private ApiService repository;

    PrizeViewModel(ApiService repository) {
        // created but never kept
        new MediatorLiveData<>();
        new MutableLiveData<>();
        this.repository = repository;
    }

    public MediatorLiveData<PrizeInfo> prizeInfo = new MediatorLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> prizeStatus = new MutableLiveData<>();

    public MediatorLiveData<Integer> confirmResult = new MediatorLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> confirmStatus = new MutableLiveData<>();

    /**
     * The Integer outcome lands in confirmResult, kept apart from prize loading, so a confirm
     * never overwrites prizeInfo.
     */
    public void confirmAddress(ConfirmAddress address) {
        LiveDataBinder.bindResult(confirmResult, repository.confirmAddress(address), confirmStatus);
    }

    /**
     * loadPrize and loadPrizeDetail both write into prizeInfo and prizeStatus, so a screen
     * observes one field whichever request it starts. They differ in endpoint and in
     * loadPrizeDetail's extra finalId.
     */
    public void loadPrize(long serial, long orderId) {
        LiveDataBinder.bindResult(prizeInfo, repository.getDrawPrizeDetail(serial, orderId), prizeStatus);
    }

    public void loadPrizeDetail(long finalId, long serial, long orderId) {
        LiveDataBinder.bindResult(prizeInfo, repository.getRobPrizeDetail(finalId, serial, orderId), prizeStatus);
    }
}
