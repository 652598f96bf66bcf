package com.netease.plus.repository;

import c.b.c_2;

import com.netease.plus.api.ApiService;

import e.a.a_2;

/**
 * Builds a FormStateViewModel from a provider of ApiService for each get.
 */
public final class FormStateViewModel_Factory implements c_2<FormStateViewModel> {
  private final a_2<ApiService> repositoryProvider;

  public FormStateViewModel_Factory(a_2<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FormStateViewModel get() {
    return newInstance(repositoryProvider);
  }

  public static FormStateViewModel_Factory create(a_2<ApiService> repositoryProvider) {
    return new FormStateViewModel_Factory(repositoryProvider);
  }

  public static FormStateViewModel newInstance(a_2<ApiService> repositoryProvider) {
    // The provider is still read, though the constructor ignores the service.
    return new FormStateViewModel(repositoryProvider.get());
  }
}
