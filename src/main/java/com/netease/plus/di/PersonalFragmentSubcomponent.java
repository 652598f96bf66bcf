/*
 * Injects PersonalFragment through Dagger Android, where the abstract Builder creates a
 * subcomponent for each fragment.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.PersonalFragment;

import dagger.android.AndroidInjector;

public interface PersonalFragmentSubcomponent extends AndroidInjector<PersonalFragment> {
    abstract class Builder extends AndroidInjector.Builder<PersonalFragment> {
    }
}
