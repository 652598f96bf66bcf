/*
 * Single static setter that places the ApiService into DownloadMgrActivity's package-private field
 * before the activity uses it.
 */
package com.netease.plus.activity;

import com.netease.plus.api.ApiService;

/**
 * Sets DownloadMgrActivity's package-private field; it is read from onCreate on.
 */
public final class DownloadMgrActivityInjector {
  public static void injectRepository(DownloadMgrActivity activity, ApiService repository) {
    activity.apiService = repository;
  }
}
