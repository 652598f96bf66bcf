package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds an AddressStateViewModel from a provider of ApiService.
 */
public final class AddressStateViewModel_Factory implements c_2<AddressStateViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public AddressStateViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddressStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static AddressStateViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new AddressStateViewModel_Factory(repositoryProvider);
  }

  public static AddressStateViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is read once per instance, though the constructor ignores the service.
    return new AddressStateViewModel(repositoryProvider.get());
  }
}
