/*
 * Dagger factory that builds an AddressStateViewModel on each get(), taking the ApiService from
 * the provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class AddressStateViewModel_Factory implements Factory<AddressStateViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public AddressStateViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddressStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static AddressStateViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new AddressStateViewModel_Factory(repositoryProvider);
  }

  /**
   * The static path used by get(); it asks the provider for an ApiService once per call, so each
   * result is a new view model.
   */
  public static AddressStateViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new AddressStateViewModel(repositoryProvider.get());
  }
}
