/*
 * Dagger factory for OrderViewModel. get() uses newInstance, which reads an ApiService from the
 * provider per call and passes it to the package-private constructor.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class OrderViewModel_Factory implements Factory<OrderViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public OrderViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OrderViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static OrderViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Wraps the provider; each later get() builds a new OrderViewModel.
    return new OrderViewModel_Factory(repositoryProvider);
  }

  public static OrderViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new OrderViewModel(repositoryProvider.get());
  }
}
