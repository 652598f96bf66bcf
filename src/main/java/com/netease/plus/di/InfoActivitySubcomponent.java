/*
 * Injects InfoActivity through Dagger Android; the nested Builder makes a subcomponent for each
 * activity instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.InfoActivity;

import dagger.android.AndroidInjector;

public interface InfoActivitySubcomponent extends AndroidInjector<InfoActivity> {
    abstract class Builder extends AndroidInjector.Builder<InfoActivity> {
    }
}
