/*
 * Each static method writes one dependency, the ApiService, the SharedPreferences or the
 * ViewModelProvider.Factory, straight into the matching WebActivity field and replaces any earlier
 * value. The three calls are independent and may run in any order.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.api.ApiService;

/**
 * Sets WebActivity's package-private fields; they are read from onCreate on.
 */
public final class WebActivityInjector {
  public static void injectRepository(WebActivity activity, ApiService repository) {
    activity.apiService = repository;
  }

  public static void injectPreferences(WebActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  public static void injectViewModelFactory(WebActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
