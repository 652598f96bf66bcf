/*
 * Dagger Android injector for SettingActivity, built per activity instance through the abstract
 * Builder.
 */
package com.netease.plus.di;

import com.netease.plus.activity.SettingActivity;

import dagger.android.AndroidInjector;

public interface SettingActivitySubcomponent extends AndroidInjector<SettingActivity> {
    abstract class Builder extends AndroidInjector.Builder<SettingActivity> {
    }
}
