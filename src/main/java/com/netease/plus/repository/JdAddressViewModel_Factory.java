/*
 * Dagger factory that builds a JdAddressViewModel on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class JdAddressViewModel_Factory implements Factory<JdAddressViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public JdAddressViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JdAddressViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static JdAddressViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new JdAddressViewModel_Factory(repositoryProvider);
  }

  /**
   * Asks the provider for an ApiService once per call and hands it to the package-private
   * constructor.
   */
  public static JdAddressViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new JdAddressViewModel(repositoryProvider.get());
  }
}
