/*
 * Injects ConfirmAddressActivity through Dagger Android; the nested Builder yields a subcomponent
 * for each activity being injected.
 */
package com.netease.plus.di;

import com.netease.plus.activity.ConfirmAddressActivity;

import dagger.android.AndroidInjector;

public interface ConfirmAddressActivitySubcomponent extends AndroidInjector<ConfirmAddressActivity> {
    abstract class Builder extends AndroidInjector.Builder<ConfirmAddressActivity> {
    }
}
