package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a HeadIconViewModel with an ApiService taken from the provider.
 */
public final class HeadIconViewModel_Factory implements c_2<HeadIconViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public HeadIconViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HeadIconViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static HeadIconViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new HeadIconViewModel_Factory(repositoryProvider);
  }

  public static HeadIconViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is read on each call, so each instance gets the service current at that time.
    return new HeadIconViewModel(repositoryProvider.get());
  }
}
