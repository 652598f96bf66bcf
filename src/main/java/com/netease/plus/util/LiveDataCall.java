package com.netease.plus.util;

import androidx.lifecycle.LiveData;

import g.b_2;

import java.util.concurrent.atomic.AtomicBoolean;

class LiveDataCall<T> extends LiveData {
    final b_2<T> call;
    private AtomicBoolean subscribed = new AtomicBoolean(false);

    LiveDataCall(LiveDataCallAdapter adapter, b_2<T> call) {
        this.call = call;
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (subscribed.compareAndSet(false, true)) {
            call.G(new LiveDataCallback<T>(this));
        }
    }
}
