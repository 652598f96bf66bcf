/*
 * Connects a one-off API LiveData to a MediatorLiveData that the UI observes. The result is split
 * into a data value plus an error state posted to a separate LiveData. The wrapped variant
 * delivers the value inside OneShot.
 */
package com.netease.plus.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiResponse.ResponseState;

import timber.log.Timber;

public class LiveDataBinder {
  public static <T>void bindResult(MediatorLiveData<T> mediatorLiveData, LiveData<ApiResponse<T>> mediatorSource,
      MutableLiveData<ResponseState> errorState) {
    mediatorLiveData.addSource(mediatorSource, apiResponse -> {
      // The source is removed on its first emission, so each bind handles exactly one response. A
      // second response from the same source is ignored.
      mediatorLiveData.removeSource(mediatorSource);
      T data = apiResponse.getData();
      final ResponseState state = apiResponse.getState();
      Timber.d("state = %s", state);
      // 2000000 表示请求成功
      if (state.getCode() != 2000000) {
        mediatorLiveData.setValue(null);
        errorState.setValue(state);
      } else {
        mediatorLiveData.setValue(data);
      }
      // Code 3020101 is a non-success code, so by this point the error has already been posted;
      // the maintenance screen is opened in addition.
      if (state.getCode() == 3020101) {
        MaintenanceHelper.openMaintenance();
      }
    });
  }


  public static <T> void bindWrappedResult(MediatorLiveData<OneShot<T>> mediatorLiveData,
      LiveData<ApiResponse<T>> mediatorSource, MutableLiveData<ResponseState> errorState) {
    mediatorLiveData.addSource(mediatorSource, apiResponse -> {
      mediatorLiveData.removeSource(mediatorSource);
      T data = apiResponse.getData();
      final ResponseState state = apiResponse.getState();
      // 2000000 表示请求成功
      if (state.getCode() != 2000000) {
        // Failure still emits a OneShot, but one wrapping null, so observers must handle an empty
        // payload.
        mediatorLiveData.setValue(new OneShot<>(null));
        errorState.setValue(state);
      } else {
        mediatorLiveData.setValue(new OneShot<>(data));
      }
      if (state.getCode() == 3020101) {
        MaintenanceHelper.openMaintenance();
      }
    });
  }
}
