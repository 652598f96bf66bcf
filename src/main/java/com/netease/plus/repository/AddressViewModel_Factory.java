/*
 * Dagger factory for AddressViewModel. get() delegates to newInstance, which takes an ApiService
 * from the provider at that moment and passes it to the package-private constructor, so each get()
 * builds a new view model.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class AddressViewModel_Factory implements Factory<AddressViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public AddressViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddressViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static AddressViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // create only wraps the provider; nothing is built until get().
    return new AddressViewModel_Factory(repositoryProvider);
  }

  public static AddressViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new AddressViewModel(repositoryProvider.get());
  }
}
