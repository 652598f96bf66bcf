/*
 * Static setters that hand UniLoginActivity its preferences and an ApiService, which is kept in
 * the field loginConfig.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import com.netease.plus.api.ApiService;

/**
 * Sets UniLoginActivity's package-private fields; they are read from onCreate on.
 */
public final class UniLoginActivityInjector {
  public static void injectLoginConfig(UniLoginActivity activity, ApiService loginConfig) {
    activity.loginConfig = loginConfig;
  }

  public static void injectPreferences(UniLoginActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }
}
