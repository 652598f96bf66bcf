/*
 * Dagger factory that builds a JdAddressStateViewModel on each get(), taking the ApiService from
 * the provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class JdAddressStateViewModel_Factory implements Factory<JdAddressStateViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public JdAddressStateViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JdAddressStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static JdAddressStateViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new JdAddressStateViewModel_Factory(repositoryProvider);
  }

  /**
   * The static path used by get(); it asks the provider for an ApiService once per call, so each
   * result is a new view model.
   */
  public static JdAddressStateViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new JdAddressStateViewModel(repositoryProvider.get());
  }
}
