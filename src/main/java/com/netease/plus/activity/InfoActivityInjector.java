/*
 * Static setters that hand InfoActivity its SharedPreferences and ViewModel factory. Both must run
 * before onCreate, because onCreate reads these package-private fields.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets InfoActivity's package-private fields; they are read from onCreate on.
 */
public final class InfoActivityInjector {
  public static void injectPreferences(InfoActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  public static void injectViewModelFactory(InfoActivity activity, ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
