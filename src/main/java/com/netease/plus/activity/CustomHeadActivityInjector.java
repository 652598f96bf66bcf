/*
 * Static setters that hand CustomHeadActivity its preferences and ViewModel factory. They write
 * package-private fields directly, so they must sit in the same package and run before the
 * activity uses those fields.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets CustomHeadActivity's package-private fields; they are read from onCreate on.
 */
public final class CustomHeadActivityInjector {
  public static void injectPreferences(CustomHeadActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  public static void injectViewModelFactory(CustomHeadActivity activity, ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
