/*
 * Produces Retrofit for Dagger: get() pulls an OkHttpClient from its provider and passes it to
 * NetworkModule.provideRetrofit, which sets the base URL, the Gson converter and the LiveData call
 * adapter. The Retrofit it returns is the input ProvideApiFactory expects.
 */
package com.netease.plus.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ProvideRetrofitFactory(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static ProvideRetrofitFactory create(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ProvideRetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideInstance(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    // The client provider is queried on each call rather than once in the constructor.
    return proxyProvideRetrofit(module, okHttpClientProvider.get());
  }

  /** Proxies {@link NetworkModule#provideRetrofit(OkHttpClient)}. */
  public static Retrofit proxyProvideRetrofit(NetworkModule instance, OkHttpClient client) {
    // A null Retrofit from the module is turned into an exception with this message.
    return Preconditions.checkNotNull(
        instance.provideRetrofit(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
