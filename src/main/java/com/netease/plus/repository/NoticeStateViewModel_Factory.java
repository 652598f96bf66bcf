/*
 * Dagger factory that builds a NoticeStateViewModel on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class NoticeStateViewModel_Factory implements Factory<NoticeStateViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public NoticeStateViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NoticeStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static NoticeStateViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new NoticeStateViewModel_Factory(repositoryProvider);
  }

  /**
   * The static path used by get(); it asks the provider for an ApiService once per call, so each
   * result is a new view model.
   */
  public static NoticeStateViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new NoticeStateViewModel(repositoryProvider.get());
  }
}
