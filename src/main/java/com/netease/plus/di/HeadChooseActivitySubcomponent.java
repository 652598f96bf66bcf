/*
 * Dagger Android injector for HeadChooseActivity; its abstract Builder is seeded with the activity
 * and builds the subcomponent.
 */
package com.netease.plus.di;

import com.netease.plus.activity.HeadChooseActivity;

import dagger.android.AndroidInjector;

public interface HeadChooseActivitySubcomponent extends AndroidInjector<HeadChooseActivity> {
    abstract class Builder extends AndroidInjector.Builder<HeadChooseActivity> {
    }
}
