/*
 * Single static setter that gives GuideActivity the preferences it writes the guide flag into.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;

/**
 * Sets GuideActivity's package-private field; it is read from onCreate on.
 */
public final class GuideActivityInjector {
  public static void injectPreferences(GuideActivity activity, SharedPreferences preferences) {
    activity.prefs = preferences;
  }
}
