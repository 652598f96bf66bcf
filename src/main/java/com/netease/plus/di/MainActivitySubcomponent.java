/*
 * Dagger Android injector for MainActivity, built for each activity instance by the empty abstract
 * Builder.
 */
package com.netease.plus.di;

import com.netease.plus.activity.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    abstract class Builder extends AndroidInjector.Builder<MainActivity> { }

}
