/*
 * Dagger factory for PrizeViewModel. get() delegates to newInstance, which obtains an ApiService
 * from the provider on each call and hands it to the package-private constructor.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class PrizeViewModel_Factory implements Factory<PrizeViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public PrizeViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PrizeViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static PrizeViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Keeps only the provider; building happens on each get().
    return new PrizeViewModel_Factory(repositoryProvider);
  }

  public static PrizeViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new PrizeViewModel(repositoryProvider.get());
  }
}
