/*
 * Dagger factory that builds a FormStateViewModel on each get(), taking the ApiService from the
 * provider it was created with.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class FormStateViewModel_Factory implements Factory<FormStateViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public FormStateViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FormStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static FormStateViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    return new FormStateViewModel_Factory(repositoryProvider);
  }

  /**
   * The static path used by get(); it asks the provider for an ApiService once per call, so each
   * result is a new view model.
   */
  public static FormStateViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new FormStateViewModel(repositoryProvider.get());
  }
}
