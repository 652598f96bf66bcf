package com.netease.plus.util;

import com.netease.plus.api.ApiResponse;

import g.b_2;
import g.d_2;
import g.r;

import h.a.a_2;

class LiveDataCallback<T> implements d_2<T> {
    final LiveDataCall<T> liveDataCall;

    LiveDataCallback(LiveDataCall<T> liveDataCall) {
        this.liveDataCall = liveDataCall;
    }

    @Override
    public void L(b_2<T> call, r<T> response) {
        if (response.d()) {
            ApiResponse<T> body = (ApiResponse<T>) response.a();
            liveDataCall.postValue(body);
        }
    }

    @Override
    public void v(b_2<T> call, Throwable t) {
        a_2.c(t);
        ApiResponse<T> apiResponse = new ApiResponse<>();
        ApiResponse.ResponseState state = apiResponse.new ResponseState();
        state.setCode(4000000L);
        state.setMsg("网络似乎有些问题！");
        apiResponse.setState(state);
        apiResponse.setData(null);
        liveDataCall.postValue(apiResponse);
    }
}
