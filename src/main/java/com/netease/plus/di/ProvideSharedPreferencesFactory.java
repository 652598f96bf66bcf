/*
 * Produces SharedPreferences for Dagger: get() takes a Context from its provider and calls
 * AppModule.provideSharedPreferences, which opens the private "plus-app" file. NetworkModule reads
 * the same file by name for the session id, so both see the same stored values.
 */
package com.netease.plus.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ProvideSharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static ProvideSharedPreferencesFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideInstance(
      AppModule module, Provider<Context> contextProvider) {
    // The Context comes from the provider at call time, not at construction.
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  /** Proxies {@link AppModule#provideSharedPreferences(Context)}. */
  public static SharedPreferences proxyProvideSharedPreferences(AppModule instance, Context context) {
    // A null from the module raises an exception with this message.
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
