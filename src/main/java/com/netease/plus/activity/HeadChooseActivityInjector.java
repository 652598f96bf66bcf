/*
 * Two static setters that write HeadChooseActivity's preferences and ViewModel factory straight
 * into its package-private fields; both must run before onCreate, which builds the ViewModel from
 * the factory.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets HeadChooseActivity's package-private fields; they are read from onCreate on.
 */
public final class HeadChooseActivityInjector {
  public static void injectPreferences(HeadChooseActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  public static void injectViewModelFactory(HeadChooseActivity activity, ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
