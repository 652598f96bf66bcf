package com.netease.plus.di;

import com.netease.plus.activity.BaseActivity;

import dagger.android.AndroidInjector;

/**
 * Injector subcomponent for BaseActivity; the Builder lets Dagger create one per activity.
 */
public interface PlainActivitySubcomponent extends AndroidInjector<BaseActivity> {
    abstract class Builder extends AndroidInjector.Builder<BaseActivity> {
    }
}
