package com.netease.plus.di;

import com.netease.plus.activity.BaseActivity2;

import dagger.android.AndroidInjector;

/**
 * Injector subcomponent for BaseActivity2; the Builder lets Dagger create one per activity.
 */
public interface PlainActivitySubcomponent extends AndroidInjector<BaseActivity2> {
    abstract class Builder extends AndroidInjector.Builder<BaseActivity2> {
    }
}
