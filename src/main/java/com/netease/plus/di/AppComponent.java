/*
 * Root injector for App: call application() with the App first, then build() to create it.
 */
package com.netease.plus.di;

import com.netease.plus.App;

import dagger.android.AndroidInjector;

public interface AppComponent extends AndroidInjector<App> {

    interface Builder {
        Builder application(App application);
        AppComponent build();
    }
}
