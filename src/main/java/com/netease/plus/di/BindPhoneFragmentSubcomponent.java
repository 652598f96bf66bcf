/*
 * Injects a BindPhoneFragment through Dagger Android, with the nested Builder producing one
 * subcomponent per fragment.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.BindPhoneFragment;

import dagger.android.AndroidInjector;

public interface BindPhoneFragmentSubcomponent extends AndroidInjector<BindPhoneFragment> {
    abstract class Builder extends AndroidInjector.Builder<BindPhoneFragment> {
    }
}
