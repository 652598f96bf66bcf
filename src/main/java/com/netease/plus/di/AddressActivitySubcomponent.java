/*
 * Dagger Android injector for AddressActivity, built per activity instance by its nested Builder.
 */
package com.netease.plus.di;

import com.netease.plus.activity.AddressActivity;

import dagger.android.AndroidInjector;

public interface AddressActivitySubcomponent extends AndroidInjector<AddressActivity> {
    abstract class Builder extends AndroidInjector.Builder<AddressActivity> {
    }
}
