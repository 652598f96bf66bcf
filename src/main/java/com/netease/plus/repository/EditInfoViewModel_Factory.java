/*
 * Dagger factory that builds an EditInfoViewModel on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class EditInfoViewModel_Factory implements Factory<EditInfoViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public EditInfoViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EditInfoViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static EditInfoViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new EditInfoViewModel_Factory(repositoryProvider);
  }

  /**
   * Asks the provider for an ApiService once per call and hands it to the package-private
   * constructor.
   */
  public static EditInfoViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new EditInfoViewModel(repositoryProvider.get());
  }
}
