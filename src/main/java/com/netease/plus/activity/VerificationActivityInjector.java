/*
 * Static setter that gives VerificationActivity its ViewModel factory before onCreate.
 */
package com.netease.plus.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets VerificationActivity's package-private field; it is read from onCreate on.
 */
public final class VerificationActivityInjector {
  public static void injectViewModelFactory(VerificationActivity activity,
      ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
