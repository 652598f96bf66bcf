/*
 * Dagger factory for NoticeViewModel that pulls an ApiService and a SharedPreferences from its
 * providers on every get(). Each call therefore builds a new view model with freshly provided
 * dependencies.
 */
package com.netease.plus.repository;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class NoticeViewModel_Factory implements Factory<NoticeViewModel> {
  private final Provider<ApiService> repositoryProvider;

  /**
   * Second dependency; it is passed in the same position as the view model constructor's second
   * parameter.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public NoticeViewModel_Factory(Provider<ApiService> repositoryProvider,
                                 Provider<SharedPreferences> preferencesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NoticeViewModel get() {
    return newInstance(repositoryProvider, preferencesProvider);
  }

  public static NoticeViewModel_Factory create(Provider<ApiService> repositoryProvider,
                                               Provider<SharedPreferences> preferencesProvider) {
    return new NoticeViewModel_Factory(repositoryProvider, preferencesProvider);
  }

  /**
   * Both providers are queried in argument order, repository first, then preferences, once per
   * call.
   */
  public static NoticeViewModel newInstance(Provider<ApiService> repositoryProvider,
                                            Provider<SharedPreferences> preferencesProvider) {
    return new NoticeViewModel(repositoryProvider.get(), preferencesProvider.get());
  }
}
