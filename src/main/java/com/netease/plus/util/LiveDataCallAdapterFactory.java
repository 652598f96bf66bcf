package com.netease.plus.util;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.netease.plus.api.ApiResponse;

import g.c_2;
import g.s;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LiveDataCallAdapterFactory extends c_2.a_2 {
    @Nullable
    @Override
    public c_2<?, ?> a(Type returnType, Annotation[] annotations,
                       s retrofit) {
        Class<?> rawObservableType = c_2.a_2.c(returnType);
        if (rawObservableType != LiveData.class) {
            return null;
        }

        Type observableType = c_2.a_2.b(0, (ParameterizedType) returnType);
        Class<?> rawObservableType2 = c_2.a_2.c(observableType);

        if (rawObservableType2 != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }

        return new LiveDataCallAdapter<Object>(observableType);
    }
}
