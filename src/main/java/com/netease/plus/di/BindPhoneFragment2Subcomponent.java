/*
 * Dagger Android injector for BindPhoneFragment2; its abstract Builder seeds each fragment
 * instance into a subcomponent.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.BindPhoneFragment2;

import dagger.android.AndroidInjector;

public interface BindPhoneFragment2Subcomponent extends AndroidInjector<BindPhoneFragment2> {
    abstract class Builder extends AndroidInjector.Builder<BindPhoneFragment2> {
    }
}
