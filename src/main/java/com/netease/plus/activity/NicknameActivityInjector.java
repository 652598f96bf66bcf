/*
 * Static setters that hand NicknameActivity its SharedPreferences and ViewModel factory. Both must
 * run before onCreate reads them.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets NicknameActivity's package-private fields; they are read from onCreate on.
 */
public final class NicknameActivityInjector {
  public static void injectPreferences(NicknameActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  public static void injectViewModelFactory(NicknameActivity activity, ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
