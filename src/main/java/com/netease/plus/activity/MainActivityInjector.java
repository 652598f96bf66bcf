/*
 * Static setters that fill MainActivity's service, preferences, network-state LiveData and
 * ViewModel factory. Every one must be called before onCreate, which reads these package-private
 * fields.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.api.ApiService;
import com.netease.plus.util.NetworkStateLiveData;

/**
 * Sets MainActivity's package-private fields; they are read from onCreate on.
 */
public final class MainActivityInjector {
  /**
   * The ApiService goes into MainActivity's httpService field, whatever the parameter is called.
   */
  public static void injectRepository(MainActivity activity, ApiService repository) {
    activity.httpService = repository;
  }

  public static void injectPreferences(MainActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  /**
   * The NetworkStateLiveData is stored as connectInfoLiveData.
   */
  public static void injectSession(MainActivity activity, NetworkStateLiveData session) {
    activity.connectInfoLiveData = session;
  }

  public static void injectViewModelFactory(MainActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
