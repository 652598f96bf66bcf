/*
 * Injects SecurityPhoneFragment through Dagger Android; the nested Builder makes one subcomponent
 * per fragment instance.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.SecurityPhoneFragment;

import dagger.android.AndroidInjector;

public interface SecurityPhoneFragmentSubcomponent extends AndroidInjector<SecurityPhoneFragment> {

    abstract class Builder extends AndroidInjector.Builder<SecurityPhoneFragment> {
    }
}
