/*
 * Single static setter that puts the ViewModel factory into EditAddressActivity's package-private
 * field before onCreate builds its ViewModels from it.
 */
package com.netease.plus.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets EditAddressActivity's package-private field; it is read from onCreate on.
 */
public final class EditAddressActivityInjector {
  public static void injectViewModelFactory(EditAddressActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
