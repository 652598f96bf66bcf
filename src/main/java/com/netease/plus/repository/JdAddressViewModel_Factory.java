package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a JdAddressViewModel with an ApiService taken from the provider.
 */
public final class JdAddressViewModel_Factory implements c_2<JdAddressViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public JdAddressViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JdAddressViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static JdAddressViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new JdAddressViewModel_Factory(repositoryProvider);
  }

  public static JdAddressViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is read on each call, so each instance gets the service current at that time.
    return new JdAddressViewModel(repositoryProvider.get());
  }
}
