package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a JdAddressStateViewModel from a provider of ApiService for each get.
 */
public final class JdAddressStateViewModel_Factory implements c_2<JdAddressStateViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public JdAddressStateViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JdAddressStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static JdAddressStateViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new JdAddressStateViewModel_Factory(repositoryProvider);
  }

  public static JdAddressStateViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is still read, though the constructor ignores the service.
    return new JdAddressStateViewModel(repositoryProvider.get());
  }
}
