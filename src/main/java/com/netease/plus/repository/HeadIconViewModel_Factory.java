/*
 * Dagger factory that builds a HeadIconViewModel on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class HeadIconViewModel_Factory implements Factory<HeadIconViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public HeadIconViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HeadIconViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static HeadIconViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new HeadIconViewModel_Factory(repositoryProvider);
  }

  /**
   * Asks the provider for an ApiService once per call and hands it to the package-private
   * constructor.
   */
  public static HeadIconViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new HeadIconViewModel(repositoryProvider.get());
  }
}
