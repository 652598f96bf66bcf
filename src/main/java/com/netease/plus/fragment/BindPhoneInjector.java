/*
 * Hands the view model factory to BindPhoneFragment's package-private field before its view is
 * created.
 */
package com.netease.plus.fragment;

import androidx.lifecycle.ViewModelProvider;

public final class BindPhoneInjector {
    public static void inject(BindPhoneFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
