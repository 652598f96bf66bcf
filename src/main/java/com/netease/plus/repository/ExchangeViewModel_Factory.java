/*
 * Dagger factory for ExchangeViewModel. get() calls newInstance, which takes an ApiService from
 * the provider at call time and passes it to the package-private constructor, so each get() gives
 * a new instance.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class ExchangeViewModel_Factory implements Factory<ExchangeViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public ExchangeViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ExchangeViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static ExchangeViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Just keeps the provider; building happens on each get().
    return new ExchangeViewModel_Factory(repositoryProvider);
  }

  public static ExchangeViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new ExchangeViewModel(repositoryProvider.get());
  }
}
