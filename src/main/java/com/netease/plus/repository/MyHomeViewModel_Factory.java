/*
 * Dagger factory for MyHomeViewModel, which needs both an ApiService and SharedPreferences. get()
 * passes both providers to newInstance, which reads one value from each and calls the
 * package-private constructor, so every get() yields a new view model.
 */
package com.netease.plus.repository;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class MyHomeViewModel_Factory implements Factory<MyHomeViewModel> {
  private final Provider<ApiService> repositoryProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public MyHomeViewModel_Factory(Provider<ApiService> repositoryProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MyHomeViewModel get() {
    return newInstance(repositoryProvider, preferencesProvider);
  }

  public static MyHomeViewModel_Factory create(Provider<ApiService> repositoryProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new MyHomeViewModel_Factory(repositoryProvider, preferencesProvider);
  }

  public static MyHomeViewModel newInstance(Provider<ApiService> repositoryProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // Providers are read in argument order, ApiService first, then SharedPreferences.
    return new MyHomeViewModel(repositoryProvider.get(), preferencesProvider.get());
  }
}
