/*
 * Dagger Android injector for SecurityActivity; the abstract Builder takes the activity and builds
 * its subcomponent.
 */
package com.netease.plus.di;

import com.netease.plus.activity.SecurityActivity;

import dagger.android.AndroidInjector;

public interface SecurityActivitySubcomponent extends AndroidInjector<SecurityActivity> {
    abstract class Builder extends AndroidInjector.Builder<SecurityActivity> {
    }
}
