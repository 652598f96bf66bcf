/*
 * Loads address options for a province or city code and saves a chosen address through ApiService.
 * choose() sets a request body, and switchMap hands each body to loadAddress. loadAddress answers
 * from a per-code cache, or waits for one chooseAddress response and caches it if it succeeded.
 * Failed loads and save results share resultLiveData, whose msg is reposted on messageLiveData.
 */
package com.netease.plus.repository;

import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.util.OneShot;
import com.netease.plus.vo.Address;
import com.netease.plus.vo.AddressResponse;
import com.netease.plus.vo.ChooseAddressBody;

public class AddressViewModel2 extends ViewModel {
    /**
     * Keyed by resolveCode's result, so a province and a city with the same number share an entry,
     * and a body with both codes null uses key 0.
     */
    private SparseArray<AddressResponse> addressCache = new SparseArray<>();
    /**
     * Each new body makes switchMap drop the previous request's LiveData and call loadAddress
     * again.
     */
    private MutableLiveData<ChooseAddressBody> chooseRequest = new MutableLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> resultLiveData = new MutableLiveData<>();

    private ApiService repository;
    public MutableLiveData<OneShot<ErrorInfo>> errorLiveData = new MutableLiveData<>();
    public MediatorLiveData<OneShot<String>> messageLiveData = new MediatorLiveData<>();
    public MediatorLiveData<OneShot<Integer>> codeLiveData = new MediatorLiveData<>();
    public LiveData<OneShot<AddressResponse>> addressLiveData;

    AddressViewModel2(ApiService repository) {
        this.repository = repository;
        addressLiveData = Transformations.switchMap(chooseRequest, body -> loadAddress(repository, body));
        messageLiveData.addSource(resultLiveData, state -> postMessage(state));
    }

    // The city code wins over the province code; 0 when neither is set.
    private int resolveCode(ChooseAddressBody body){
        int code = 0;
        if (body.getProvinceCode()== null && body.getCityCode() == null) {
            return 0;
        }
        // Example: province 11 with city 1101 gives 1101; province 11 with city null gives 11.
        code = body.getCityCode() == null ? body.getProvinceCode() : body.getCityCode();
        return code;
    }
    /**
     * Builds a fresh MediatorLiveData per request, filled at once on a cache hit, otherwise when
     * the service answers.
     */
    private LiveData loadAddress(ApiService repository, ChooseAddressBody body) {
        SparseArray<AddressResponse> addressCache = this.addressCache;
        int code = resolveCode(body);
        MediatorLiveData mediatorLiveData = new MediatorLiveData();
        if (addressCache.get(code) != null) {
            mediatorLiveData.setValue(new OneShot(addressCache.get(code)));
        } else {
            LiveData liveData = repository.chooseAddress(body);
            // The source and key are passed on so onLoaded can detach this source and store the
            // result under the same key.
            mediatorLiveData.addSource(liveData, response -> onLoaded(mediatorLiveData, liveData, code, (ApiResponse) response));
        }
        return mediatorLiveData;
    }

    private void postMessage(ApiResponse.ResponseState state) {
        messageLiveData.postValue(new OneShot(state.getMsg()));
    }

    private void onLoaded(MediatorLiveData mediatorLiveData, LiveData liveData, int code, ApiResponse response) {
        // Detaching first means a later emission from the same call is ignored, so each request
        // yields one value.
        mediatorLiveData.removeSource(liveData);
        AddressResponse address = (AddressResponse) response.getData();
        ApiResponse.ResponseState state = response.getState();
        // Any code other than 2000000 is reported as an error and not cached.
        if (state.getCode() != 2000000L) {
            // A failure still emits, as a OneShot holding null; the msg travels separately through
            // resultLiveData.
            mediatorLiveData.setValue(new OneShot(null));
            this.resultLiveData.setValue(state);
            return;
        }
        this.addressCache.put(code, address);
        mediatorLiveData.setValue(new OneShot(address));
    }

    public void choose(Integer provinceCode,Integer cityCode) {
        chooseRequest.setValue(new ChooseAddressBody(provinceCode,cityCode));
    }
    public void postError(int code,String message) {
        errorLiveData.setValue(new OneShot(new ErrorInfo(code, message)));
    }
    /**
     * Sends the address to saveAddress and gives the call's LiveData, codeLiveData and
     * resultLiveData to LiveDataBinder.bindWrappedResult.
     */
    public void bindCode(Address address) {
        MediatorLiveData<OneShot<Integer>> mediatorLiveData = codeLiveData;
        LiveData liveData = repository.saveAddress(address);
        MutableLiveData<ApiResponse.ResponseState> response = resultLiveData;
        LiveDataBinder.bindWrappedResult(mediatorLiveData, liveData, response);
    }

    /**
     * Inner, not static, so each instance holds a reference to its enclosing view model.
     */
    public class ErrorInfo{
        public int code;
        public String message;
        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
