/*
 * Injects ValidatePhoneFragment through Dagger Android, with the nested Builder creating one
 * subcomponent per fragment.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.ValidatePhoneFragment;

import dagger.android.AndroidInjector;

public interface ValidatePhoneFragmentSubcomponent extends AndroidInjector<ValidatePhoneFragment> {
    abstract class Builder extends AndroidInjector.Builder<ValidatePhoneFragment> {
    }
}
