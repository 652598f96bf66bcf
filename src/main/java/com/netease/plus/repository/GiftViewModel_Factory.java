/*
 * Dagger factory for GiftViewModel. get() delegates to newInstance, which fetches an ApiService
 * from the provider on every call and passes it to the package-private constructor.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class GiftViewModel_Factory implements Factory<GiftViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public GiftViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GiftViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static GiftViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Keeps only the provider; every get() afterwards constructs a distinct GiftViewModel.
    return new GiftViewModel_Factory(repositoryProvider);
  }

  public static GiftViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new GiftViewModel(repositoryProvider.get());
  }
}
