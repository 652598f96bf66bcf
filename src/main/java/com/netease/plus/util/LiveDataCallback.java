/*
 * Delivers a Retrofit result into its LiveDataCall with postValue, which may be called off the
 * main thread. Non-2xx responses are routed to onFailure, so observers always receive an
 * ApiResponse: either the parsed body, or one with code 4000000, a fixed message and null data.
 */
package com.netease.plus.util;

import com.netease.plus.api.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

class LiveDataCallback<T> implements Callback<T> {
    final LiveDataCall<T> liveDataCall;

    LiveDataCallback(LiveDataCall<T> liveDataCall) {
        this.liveDataCall = liveDataCall;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // The cast holds because the factory set ApiResponse<...> as the response type, so the
            // converted body already is an ApiResponse.
            ApiResponse<T> body = (ApiResponse<T>) response.body();
            liveDataCall.postValue(body);
        } else {
            onFailure(call, new Exception("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Timber.e(t);
        ApiResponse<T> apiResponse = new ApiResponse<>();
        ApiResponse.ResponseState state = apiResponse.new ResponseState();
        state.setCode(4000000L);
        state.setMsg("网络似乎有些问题！");
        apiResponse.setState(state);
        apiResponse.setData(null);
        liveDataCall.postValue(apiResponse);
    }
}
