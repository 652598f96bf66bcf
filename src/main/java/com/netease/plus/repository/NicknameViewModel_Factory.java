/*
 * Dagger factory for NicknameViewModel. get() calls newInstance, which takes an ApiService from
 * the provider at call time and passes it to the package-private constructor, giving a new
 * instance per call.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class NicknameViewModel_Factory implements Factory<NicknameViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public NicknameViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NicknameViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static NicknameViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Stores the provider only; nothing is constructed until get().
    return new NicknameViewModel_Factory(repositoryProvider);
  }

  public static NicknameViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new NicknameViewModel(repositoryProvider.get());
  }
}
