/*
 * Backs the address screen. Each public method starts an ApiService request through LiveDataBinder
 * and exposes the result as LiveData. All three requests report their state into one shared status
 * stream, which the constructor turns into one-shot messages.
 */
package com.netease.plus.repository;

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

import java.util.ArrayList;
import java.util.List;

public class AddressViewModel extends ViewModel {
    private ApiService repository;

    AddressViewModel(ApiService repository) {
        this.repository = repository;
        this.loading.setValue(false);
        // Field initializers run before this constructor body, so addressStatus and loading
        // already exist here. Every state from any of the three requests becomes a OneShot holding
        // its message.
        statusMessage = Transformations.map(
                addressStatus,
                it -> new OneShot<>(it.getMsg())
        );
    }

    public LiveData<List<Address>> addresses = new MutableLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> addressStatus = new MutableLiveData<>();

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public LiveData<OneShot<String>> statusMessage;

    /**
     * Each add call binds a new request into addResult. The Integer outcome arrives wrapped in
     * OneShot, and its state goes to the shared addressStatus.
     */
    public MediatorLiveData<OneShot<Integer>> addResult = new MediatorLiveData<>();

    public void addAddress(Address address) {
        LiveDataBinder.bindWrappedResult(addResult, repository.deleteAddress(address), addressStatus);
    }

    private MediatorLiveData<List<Address>> addressList = new MediatorLiveData<>();

    public void loadAddresses() {
        LiveDataBinder.bindResult(addressList, repository.getAddresses(), addressStatus);
        // Every call replaces the addresses field, so observers must subscribe after
        // loadAddresses. The mapping runs only while observed; it clears loading and turns a null
        // list into an empty one.
        addresses = Transformations.map(addressList, data -> {
            loading.setValue(false);
            return data != null ? data : new ArrayList<>();
        });
    }

    public MediatorLiveData<OneShot<Integer>> updateResult = new MediatorLiveData<>();

    public void updateAddress(Address address) {
        LiveDataBinder.bindWrappedResult(updateResult, repository.saveAddress(address), addressStatus);
    }
}
