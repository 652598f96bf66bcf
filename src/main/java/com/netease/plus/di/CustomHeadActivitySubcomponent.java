/*
 * Dagger Android injector for CustomHeadActivity, whose abstract Builder takes the activity
 * instance and builds the subcomponent.
 */
package com.netease.plus.di;

import com.netease.plus.activity.CustomHeadActivity;

import dagger.android.AndroidInjector;

public interface CustomHeadActivitySubcomponent extends AndroidInjector<CustomHeadActivity> {
    abstract class Builder extends AndroidInjector.Builder<CustomHeadActivity> {
    }
}
