/*
 * Injects SplashActivity through Dagger Android; the empty nested Builder creates one subcomponent
 * per activity.
 */
package com.netease.plus.di;

import com.netease.plus.activity.SplashActivity;

import dagger.android.AndroidInjector;

public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
    abstract class Builder extends AndroidInjector.Builder<SplashActivity> { }
}
