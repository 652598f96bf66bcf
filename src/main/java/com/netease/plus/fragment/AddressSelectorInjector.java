/*
 * Hands the view model factory to AddressSelectorFragment's package-private field, which
 * onCreateView reads later.
 */
package com.netease.plus.fragment;

import androidx.lifecycle.ViewModelProvider;

public final class AddressSelectorInjector {
    public static void inject(AddressSelectorFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
