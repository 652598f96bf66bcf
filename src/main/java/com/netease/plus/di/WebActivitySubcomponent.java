/*
 * Injects WebActivity through Dagger Android; the nested Builder creates one subcomponent per
 * activity.
 */
package com.netease.plus.di;

import com.netease.plus.activity.WebActivity;

import dagger.android.AndroidInjector;

public interface WebActivitySubcomponent extends AndroidInjector<WebActivity> {
    abstract class Builder extends AndroidInjector.Builder<WebActivity> {
    }
}
