/*
 * Retrofit adapter that wraps each Call in a LiveDataCall. responseType is the ApiResponse<...>
 * type extracted by the factory, so the converter deserializes the whole ApiResponse body.
 */
package com.netease.plus.util;

import androidx.lifecycle.LiveData;

import com.netease.plus.api.ApiResponse;

import retrofit2.Call;
import retrofit2.CallAdapter;

import java.lang.reflect.Type;

public class LiveDataCallAdapter<T> implements CallAdapter<T, LiveData<ApiResponse<T>>> {
    private Type responseType;

    LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }


    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<T>> adapt(Call<T> call) {
        return new LiveDataCall<T>(this, call);
    }
}
