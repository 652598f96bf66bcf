/*
 * Dagger factory for MultiViewModelFactory. get() reads the class-to-provider map from
 * providersProvider and hands it to the constructor, so each call builds a new
 * MultiViewModelFactory around the map supplied at that moment.
 */
package com.netease.plus.repository;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.Map;

public final class MultiViewModelFactory_Factory implements Factory<MultiViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public MultiViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.providersProvider = providersProvider;
  }

  @Override
  public MultiViewModelFactory get() {
    return newInstance(providersProvider);
  }

  public static MultiViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new MultiViewModelFactory_Factory(providersProvider);
  }

  public static MultiViewModelFactory newInstance(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    // The map is read once here and stored by the new factory, so a later result of
    // providersProvider does not reach this instance.
    return new MultiViewModelFactory(providersProvider.get());
  }
}
