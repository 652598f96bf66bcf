/*
 * Holds one static setter that writes a ViewModelProvider.Factory into ConfirmAddressActivity's
 * package-private field, which is why this class must share its package.
 */
package com.netease.plus.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets ConfirmAddressActivity's package-private field; it is read from onCreate on.
 */
public final class ConfirmAddressActivityInjector {
  public static void injectViewModelFactory(ConfirmAddressActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
