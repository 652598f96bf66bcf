/*
 * Static setters that hand SettingActivity its SharedPreferences and ApiService. Both must be set
 * before onCreate.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import com.netease.plus.api.ApiService;

/**
 * Sets SettingActivity's package-private fields; they are read from onCreate on.
 */
public final class SettingActivityInjector {
  public static void injectPreferences(SettingActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }

  /**
   * The ApiService is stored in the apiService field.
   */
  public static void injectRepository(SettingActivity activity, ApiService repository) {
    activity.apiService = repository;
  }
}
