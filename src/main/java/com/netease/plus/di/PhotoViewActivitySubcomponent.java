/*
 * Dagger Android injector for PhotoViewActivity; its nested Builder builds one subcomponent per
 * activity instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.PhotoViewActivity;

import dagger.android.AndroidInjector;

public interface PhotoViewActivitySubcomponent extends AndroidInjector<PhotoViewActivity> {
    abstract class Builder extends AndroidInjector.Builder<PhotoViewActivity> {
    }
}
