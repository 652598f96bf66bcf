/*
 * Static setters that write an ApiService and a SharedPreferences into WebFragment's
 * package-private userInfo and prefs fields, one field per call.
 */
package com.netease.plus.fragment;

import android.content.SharedPreferences;

import com.netease.plus.api.ApiService;

public final class SettingsInjector {
    public static void setUserStore(WebFragment target, ApiService userStore) {
        target.userInfo = userStore;
    }
    public static void setPreferences(WebFragment target, SharedPreferences preferences) {
        target.prefs = preferences;
    }
}
