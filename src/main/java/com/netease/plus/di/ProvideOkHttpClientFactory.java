/*
 * Produces OkHttpClient for Dagger with no dependency beyond NetworkModule; each get() calls
 * provideOkHttpClient, which builds a new client with the header and logging interceptors.
 */
package com.netease.plus.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public ProvideOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static ProvideOkHttpClientFactory create(NetworkModule module) {
    return new ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideInstance(NetworkModule module) {
    return proxyProvideOkHttpClient(module);
  }

  /** Proxies {@link NetworkModule#provideOkHttpClient()}. */
  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance) {
    // Throws with this message if provideOkHttpClient returns null.
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
