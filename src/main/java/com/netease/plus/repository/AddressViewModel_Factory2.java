/*
 * Dagger factory that builds an AddressViewModel2 on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class AddressViewModel_Factory2 implements Factory<AddressViewModel2> {
  private final Provider<ApiService> repositoryProvider;

  public AddressViewModel_Factory2(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddressViewModel2 get() {
    return newInstance(repositoryProvider);
  }

  public static AddressViewModel_Factory2 create(Provider<ApiService> repositoryProvider) {
    return new AddressViewModel_Factory2(repositoryProvider);
  }

  /**
   * Asks the provider for an ApiService once per call and hands it to the package-private
   * constructor.
   */
  public static AddressViewModel2 newInstance(Provider<ApiService> repositoryProvider) {
    return new AddressViewModel2(repositoryProvider.get());
  }
}
