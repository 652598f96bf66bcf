/*
 * Writes the factory into the fragment's package-private field. onCreateView reads that field, so
 * call this before the view is created.
 */
package com.netease.plus.fragment;

import androidx.lifecycle.ViewModelProvider;

public final class BindPhoneFragmentInjector {
    public static void setViewModelFactory(BindPhoneFragment2 target, ViewModelProvider.Factory viewModelFactory) {
        target.viewModelFactory = viewModelFactory ;
    }
}
