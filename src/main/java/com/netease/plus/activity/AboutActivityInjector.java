/*
 * Static setters that put the ApiService and SharedPreferences straight into AboutActivity's
 * package-private fields, without any checks.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

import com.netease.plus.api.ApiService;

/**
 * Sets AboutActivity's package-private fields; they are read from onCreate on.
 */
public final class AboutActivityInjector {
  public static void injectRepository(AboutActivity activity, ApiService repository) {
    activity.apiService = repository;
  }

  public static void injectPreferences(AboutActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }
}
