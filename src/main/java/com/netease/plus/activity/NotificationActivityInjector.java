/*
 * Static setter that gives NotificationActivity its ApiService, stored in the repository field it
 * inherits from BaseActivity.
 */
package com.netease.plus.activity;

import com.netease.plus.api.ApiService;

/**
 * Sets the ApiService of NotificationActivity, which it keeps in BaseActivity's field.
 */
public final class NotificationActivityInjector {
  public static void injectRepository(NotificationActivity activity, ApiService repository) {
    activity.repository = repository;
  }
}
