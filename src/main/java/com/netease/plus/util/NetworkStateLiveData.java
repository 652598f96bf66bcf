/*
 * Publishes the device's connectivity as a LiveData of ConnectInfo, or null when nothing is
 * connected. The constructor seeds the value through the static current helper, so a read works
 * before anyone observes. onActive registers a broadcast receiver on the application context and
 * reads the state again. Each broadcast recomputes the value through the same helper, and
 * onInactive unregisters, so registration lasts exactly as long as the data is observed.
 */
package com.netease.plus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;

import com.netease.plus.vo.ConnectInfo;

/**
 * The current connection type; holds the state at creation, so getValue() answers without an
 * observer, and follows connectivity broadcasts while observed. null means not connected.
 */
public class NetworkStateLiveData extends LiveData<ConnectInfo> {
    private final Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValue(current(context));
        }
    };

    public NetworkStateLiveData(Context context) {
        // super must run first, so this reads the state through the passed context before the
        // field below is set.
        super(current(context));
        // The application context is kept so that a stored reference never holds an Activity, and
        // so that registerReceiver and unregisterReceiver use the same Context.
        this.context = context.getApplicationContext();
    }

    private static ConnectInfo current(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or an active network that is not yet connected all
        // give null; otherwise its TYPE_* number is wrapped.
        return info != null && info.isConnected() ? new ConnectInfo(info.getType()) : null;
    }

    @Override
    protected void onActive() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Re-read on becoming active, because broadcasts sent while the data was inactive were not
        // received.
        setValue(current(context));
    }

    @Override
    protected void onInactive() {
        context.unregisterReceiver(receiver);
    }
}
