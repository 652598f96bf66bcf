/*
 * Static setter that puts the ApiService into BaseActivity.repository; the clipboard check sends
 * nothing until it is set.
 */
package com.netease.plus.activity;

import com.netease.plus.api.ApiService;

/**
 * Sets the package-private field of BaseActivity that every activity subcomponent fills.
 */
public final class BaseActivityInjector {
  public static void injectRepository(BaseActivity activity, ApiService repository) {
    activity.repository = repository;
  }
}
