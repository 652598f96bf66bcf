package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a NoticeStateViewModel from a provider of ApiService for each get.
 */
public final class NoticeStateViewModel_Factory implements c_2<NoticeStateViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public NoticeStateViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NoticeStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static NoticeStateViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new NoticeStateViewModel_Factory(repositoryProvider);
  }

  public static NoticeStateViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is still read, though the constructor ignores the service.
    return new NoticeStateViewModel(repositoryProvider.get());
  }
}
