/*
 * Declares no members of its own. Injection comes from AndroidInjector, and the empty Builder
 * inherits seedInstance and build from AndroidInjector.Builder.
 */
package com.netease.plus.di;

import com.netease.plus.activity.UniLoginActivity;

import dagger.android.AndroidInjector;

/**
 * Injector subcomponent for UniLoginActivity; the Builder lets Dagger create one per activity.
 */
public interface UniLoginActivitySubcomponent extends AndroidInjector<UniLoginActivity> {
    abstract class Builder extends AndroidInjector.Builder<UniLoginActivity> {
    }
}
