/*
 * Produces ApiService for Dagger: get() asks the Retrofit provider for an instance and passes it
 * to NetworkModule.provideApi. The static methods let generated code build the value without
 * holding a factory instance.
 */
package com.netease.plus.di;

import com.netease.plus.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvideApiFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static ProvideApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideApiFactory(module, retrofitProvider);
  }

  public static ApiService provideInstance(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // The provider is queried on each call, so the scoping of the Retrofit binding decides whether
    // the instance is shared.
    return proxyProvideApi(module, retrofitProvider.get());
  }

  /** Proxies {@link NetworkModule#provideApi(Retrofit)}. */
  public static ApiService proxyProvideApi(NetworkModule instance, Retrofit retrofit) {
    // A null from provideApi throws with this message instead of being returned.
    return Preconditions.checkNotNull(
        instance.provideApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
