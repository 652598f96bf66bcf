/*
 * Makes LiveData<ApiResponse<X>> usable as a Retrofit return type. For any other raw type, get
 * returns null so Retrofit tries the next factory. It fails fast with IllegalArgumentException
 * when the LiveData argument is not a parameterized ApiResponse. For example,
 * LiveData<ApiResponse<User>> yields an adapter whose responseType is ApiResponse<User>.
 */
package com.netease.plus.util;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.netease.plus.api.ApiResponse;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                 Retrofit retrofit) {
        Class<?> rawObservableType = getRawType(returnType);
        if (rawObservableType != LiveData.class) {
            return null;
        }

        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> rawObservableType2 = getRawType(observableType);

        if (rawObservableType2 != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }

        return new LiveDataCallAdapter<Object>(observableType);
    }
}
