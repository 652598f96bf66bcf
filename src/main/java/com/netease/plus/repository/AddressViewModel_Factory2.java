package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds an AddressViewModel2 with an ApiService taken from the provider.
 */
public final class AddressViewModel_Factory2 implements c_2<AddressViewModel2> {
  private final a_2<ApiService> repositoryProvider;

  public AddressViewModel_Factory2(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddressViewModel2 get() {
    return newInstance(repositoryProvider);
  }

  public static AddressViewModel_Factory2 create(a_2<ApiService> repositoryProvider) {
    return new AddressViewModel_Factory2(repositoryProvider);
  }

  public static AddressViewModel2 newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is read on each call, so each instance gets whatever service it returns then.
    return new AddressViewModel2(repositoryProvider.get());
  }
}
