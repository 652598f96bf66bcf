package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a FormViewModel with an ApiService taken from the provider.
 */
public final class FormViewModel_Factory implements c_2<FormViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public FormViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FormViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static FormViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new FormViewModel_Factory(repositoryProvider);
  }

  public static FormViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is read on each call, so each instance gets the service current at that time.
    return new FormViewModel(repositoryProvider.get());
  }
}
