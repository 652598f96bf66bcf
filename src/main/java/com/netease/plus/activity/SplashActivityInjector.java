/*
 * Static setter that gives SplashActivity its SharedPreferences. It must run before onCreate.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

/**
 * Sets SplashActivity's package-private field; it is read from onCreate on.
 */
public final class SplashActivityInjector {
  public static void injectPreferences(SplashActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }
}
