/*
 * Writes the factory into ValidatePhoneFragment's package-private field. onCreateView reads that
 * field, so call this before the view is created.
 */
package com.netease.plus.fragment;

import androidx.lifecycle.ViewModelProvider;

public final class ValidatePhoneFragmentInjector {
    public static void setViewModelFactory(ValidatePhoneFragment target, ViewModelProvider.Factory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    };
}
