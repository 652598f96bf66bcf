/*
 * Static setter that assigns SecurityPhoneFragment's package-private view model factory.
 */
package com.netease.plus.fragment;

import androidx.lifecycle.ViewModelProvider;

public final class SecurityPhoneFragmentInjector {
  public static void injectViewModelFactory(SecurityPhoneFragment fragment,
      ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }
}
