/*
 * Static setters that hand SecurityActivity its ViewModel factory and SharedPreferences. Both must
 * be set before onCreate.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets SecurityActivity's package-private fields; they are read from onCreate on.
 */
public final class SecurityActivityInjector {
  public static void injectViewModelFactory(SecurityActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(SecurityActivity activity, SharedPreferences preferences) {
    activity.preferences = preferences;
  }
}
