/*
 * Injects AboutActivity through Dagger Android; the nested Builder creates the subcomponent for
 * each instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.AboutActivity;

import dagger.android.AndroidInjector;

public interface AboutActivitySubcomponent extends AndroidInjector<AboutActivity> {
    abstract class Builder extends AndroidInjector.Builder<AboutActivity> {
    }
}
