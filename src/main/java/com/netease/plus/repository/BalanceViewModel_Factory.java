/*
 * Dagger factory for BalanceViewModel. get() calls newInstance, which reads an ApiService from the
 * provider and hands it to the package-private constructor, so every get() yields a new instance.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class BalanceViewModel_Factory implements Factory<BalanceViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public BalanceViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BalanceViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static BalanceViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Only stores the provider; the view model is built later, on get().
    return new BalanceViewModel_Factory(repositoryProvider);
  }

  public static BalanceViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new BalanceViewModel(repositoryProvider.get());
  }
}
