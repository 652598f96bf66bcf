/*
 * Static setter that puts the ApiService into CommentActivity's package-private field, which send
 * uses to build the request.
 */
package com.netease.plus.activity;

import com.netease.plus.api.ApiService;

/**
 * Sets CommentActivity's package-private fields; they are read from onCreate on.
 */
public final class CommentActivityInjector {
  public static void injectRepository(CommentActivity activity, ApiService repository) {
    activity.apiService = repository;
  }
}
