package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a HeadIconStateViewModel from a provider of ApiService for each get.
 */
public final class HeadIconStateViewModel_Factory implements c_2<HeadIconStateViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public HeadIconStateViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HeadIconStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static HeadIconStateViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new HeadIconStateViewModel_Factory(repositoryProvider);
  }

  public static HeadIconStateViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is still read, though the constructor ignores the service.
    return new HeadIconStateViewModel(repositoryProvider.get());
  }
}
