/*
 * Static setter that puts the ViewModelProvider.Factory into AddressActivity's package-private
 * field, which onCreate then passes to ViewModelProviders.
 */
package com.netease.plus.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets AddressActivity's package-private field; it is read from onCreate on.
 */
public final class AddressActivityInjector {
  public static void injectViewModelFactory(AddressActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
