/*
 * Injects GuideActivity through Dagger Android, using the nested Builder to create one
 * subcomponent per activity.
 */
package com.netease.plus.di;

import com.netease.plus.activity.GuideActivity;

import dagger.android.AndroidInjector;

public interface GuideActivitySubcomponent extends AndroidInjector<GuideActivity> {
    abstract class Builder extends AndroidInjector.Builder<GuideActivity> {
    }
}
