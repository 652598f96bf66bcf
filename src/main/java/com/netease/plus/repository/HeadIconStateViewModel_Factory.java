/*
 * Dagger factory that builds a HeadIconStateViewModel on each get(), taking the ApiService from
 * the provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class HeadIconStateViewModel_Factory implements Factory<HeadIconStateViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public HeadIconStateViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HeadIconStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static HeadIconStateViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new HeadIconStateViewModel_Factory(repositoryProvider);
  }

  /**
   * The static path used by get(); it asks the provider for an ApiService once per call, so each
   * result is a new view model.
   */
  public static HeadIconStateViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new HeadIconStateViewModel(repositoryProvider.get());
  }
}
