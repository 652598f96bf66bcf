/*
 * Dagger factory that builds an EditInfoStateViewModel on each get(), taking the ApiService from
 * the provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class EditInfoStateViewModel_Factory implements Factory<EditInfoStateViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public EditInfoStateViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EditInfoStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static EditInfoStateViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new EditInfoStateViewModel_Factory(repositoryProvider);
  }

  /**
   * The static path used by get(); it asks the provider for an ApiService once per call, so each
   * result is a new view model.
   */
  public static EditInfoStateViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new EditInfoStateViewModel(repositoryProvider.get());
  }
}
