/*
 * Dagger factory for CouponViewModel. get() goes through newInstance, which pulls one ApiService
 * from the provider per call and passes it to the package-private constructor.
 */
package com.netease.plus.repository;

import dagger.internal.Factory;

import com.netease.plus.api.ApiService;

import javax.inject.Provider;

public final class CouponViewModel_Factory implements Factory<CouponViewModel> {
  private final Provider<ApiService> repositoryProvider;

  public CouponViewModel_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CouponViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static CouponViewModel_Factory create(Provider<ApiService> repositoryProvider) {
    // Wraps the provider without creating anything; each later get() creates a separate
    // CouponViewModel.
    return new CouponViewModel_Factory(repositoryProvider);
  }

  public static CouponViewModel newInstance(Provider<ApiService> repositoryProvider) {
    return new CouponViewModel(repositoryProvider.get());
  }
}
