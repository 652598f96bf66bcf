package com.netease.plus.activity;

import com.netease.plus.api.ApiService;

/**
 * Sets the package-private field of BaseActivity2 that every activity subcomponent fills.
 */
public final class BaseActivityInjector {
  public static void injectRepository(BaseActivity2 activity, ApiService repository) {
    activity.repository = repository;
  }
}
