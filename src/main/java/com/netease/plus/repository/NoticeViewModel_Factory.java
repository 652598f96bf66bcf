package com.netease.plus.repository;

import android.content.SharedPreferences;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Needs two providers because NoticeViewModel's constructor takes preferences as well as the
 * service.
 */
public final class NoticeViewModel_Factory implements c_2<NoticeViewModel> {
  private final a_2<ApiService> repositoryProvider;

  private final a_2<SharedPreferences> preferencesProvider;

  public NoticeViewModel_Factory(a_2<ApiService> repositoryProvider,
                                 a_2<SharedPreferences> preferencesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NoticeViewModel get() {
    return newInstance(repositoryProvider, preferencesProvider);
  }

  public static NoticeViewModel_Factory create(a_2<ApiService> repositoryProvider,
                                               a_2<SharedPreferences> preferencesProvider) {
    return new NoticeViewModel_Factory(repositoryProvider, preferencesProvider);
  }

  public static NoticeViewModel newInstance(a_2<ApiService> repositoryProvider,
                                            a_2<SharedPreferences> preferencesProvider) {
    // Both providers are read per instance; the order matches the constructor parameters.
    return new NoticeViewModel(repositoryProvider.get(), preferencesProvider.get());
  }
}
