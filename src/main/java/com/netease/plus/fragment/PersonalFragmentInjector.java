/*
 * Static setters that assign PersonalFragment's three package-private dependencies. They must run
 * before the fragment's onCreateView, which reads the factory and the preferences.
 */
package com.netease.plus.fragment;

import android.content.SharedPreferences;

import com.netease.plus.api.ApiService;
import com.netease.plus.repository.MultiViewModelFactory;

public final class PersonalFragmentInjector {
  public static void injectUserRepository(PersonalFragment fragment, ApiService userRepository) {
    fragment.userRepository = userRepository;
  }

  public static void injectViewModelFactory(PersonalFragment fragment,
      MultiViewModelFactory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }

  public static void injectSharedPreferences(PersonalFragment fragment,
      SharedPreferences sharedPreferences) {
    fragment.sharedPreferences = sharedPreferences;
  }
}
