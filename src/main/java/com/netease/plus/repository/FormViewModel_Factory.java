/*
 * Dagger factory that builds a FormViewModel on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class FormViewModel_Factory implements Factory<FormViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public FormViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FormViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static FormViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new FormViewModel_Factory(repositoryProvider);
  }

  /**
   * Asks the provider for an ApiService once per call and hands it to the package-private
   * constructor.
   */
  public static FormViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new FormViewModel(repositoryProvider.get());
  }
}
