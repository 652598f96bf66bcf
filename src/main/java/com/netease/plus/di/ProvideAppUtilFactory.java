/*
 * Produces NetworkStateLiveData for Dagger: get() takes a Context from its provider and hands it
 * to AppModule.provideAppUtil, which builds a new instance each time. The static create and
 * provideInstance methods allow use without keeping a factory.
 */
package com.netease.plus.di;

import android.content.Context;

import com.netease.plus.util.NetworkStateLiveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAppUtilFactory implements Factory<NetworkStateLiveData> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ProvideAppUtilFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkStateLiveData get() {
    return provideInstance(module, contextProvider);
  }

  public static ProvideAppUtilFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new ProvideAppUtilFactory(module, contextProvider);
  }

  public static NetworkStateLiveData provideInstance(
      AppModule module, Provider<Context> contextProvider) {
    // The Context provider is asked again on every call.
    return proxyProvideAppUtil(module, contextProvider.get());
  }

  /** Proxies {@link AppModule#provideAppUtil(Context)}. */
  public static NetworkStateLiveData proxyProvideAppUtil(AppModule instance, Context context) {
    // A null from provideAppUtil is rejected with an exception carrying this message.
    return Preconditions.checkNotNull(
        instance.provideAppUtil(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
