package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds an EditInfoStateViewModel from a provider of ApiService for each get.
 */
public final class EditInfoStateViewModel_Factory implements c_2<EditInfoStateViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public EditInfoStateViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EditInfoStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static EditInfoStateViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new EditInfoStateViewModel_Factory(repositoryProvider);
  }

  public static EditInfoStateViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is still read, though the constructor ignores the service.
    return new EditInfoStateViewModel(repositoryProvider.get());
  }
}
