package com.netease.plus.util;

import androidx.lifecycle.LiveData;

import com.netease.plus.api.ApiResponse;

import g.b_2;
import g.c_2;

import java.lang.reflect.Type;

public class LiveDataCallAdapter<T> implements c_2<T, LiveData<ApiResponse<T>>> {
    private Type responseType;

    LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }


    @Override
    public Type a() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<T>> b(b_2<T> call) {
        return new LiveDataCall<T>(this, call);
    }
}
