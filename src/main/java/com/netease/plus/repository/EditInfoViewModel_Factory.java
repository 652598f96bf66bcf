package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds an EditInfoViewModel with an ApiService taken from the provider.
 */
public final class EditInfoViewModel_Factory implements c_2<EditInfoViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public EditInfoViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EditInfoViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static EditInfoViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new EditInfoViewModel_Factory(repositoryProvider);
  }

  public static EditInfoViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is read on each call, so each instance gets the service current at that time.
    return new EditInfoViewModel(repositoryProvider.get());
  }
}
