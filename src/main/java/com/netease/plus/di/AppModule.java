/*
 * Supplies app-wide objects from a Context: a new network-state LiveData on each call, and the
 * private "plus-app" preferences that NetworkModule also reads.
 */
package com.netease.plus.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.plus.util.NetworkStateLiveData;

class AppModule {
    NetworkStateLiveData provideAppUtil(Context context) {
        return new NetworkStateLiveData(context);
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences("plus-app", Context.MODE_PRIVATE);
    }
}
