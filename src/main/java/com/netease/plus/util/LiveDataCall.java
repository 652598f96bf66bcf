/*
 * LiveData that enqueues its Retrofit call the first time an observer becomes active. The
 * compareAndSet stops later activations from enqueuing the same Call again, which Retrofit would
 * reject.
 */
package com.netease.plus.util;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;

import java.util.concurrent.atomic.AtomicBoolean;

class LiveDataCall<T> extends MutableLiveData {
    final Call<T> call;
    private AtomicBoolean subscribed = new AtomicBoolean(false);

    LiveDataCall(LiveDataCallAdapter adapter, Call<T> call) {
        this.call = call;
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (subscribed.compareAndSet(false, true)) {
            call.enqueue(new LiveDataCallback<T>(this));
        }
    }
}
