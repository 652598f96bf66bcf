/*
 * Dagger Android injector for EditAddressActivity; the abstract Builder creates one subcomponent
 * per activity it receives.
 */
package com.netease.plus.di;

import com.netease.plus.activity.EditAddressActivity;

import dagger.android.AndroidInjector;

public interface EditAddressActivitySubcomponent extends AndroidInjector<EditAddressActivity> {
    abstract class Builder extends AndroidInjector.Builder<EditAddressActivity> {
    }
}
