/*
 * Dagger factory for RewardViewModel. get() calls newInstance, which pulls an ApiService from the
 * provider at that moment and passes it to the package-private constructor, so each get() makes a
 * new instance.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class RewardViewModel_Factory implements Factory<RewardViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public RewardViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RewardViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static RewardViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Only stores the provider; nothing is built until get().
    return new RewardViewModel_Factory(repositoryProvider);
  }

  public static RewardViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new RewardViewModel(repositoryProvider.get());
  }
}
