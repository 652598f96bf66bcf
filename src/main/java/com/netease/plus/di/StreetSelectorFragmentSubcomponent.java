/*
 * Dagger Android injector for StreetSelectorFragment; its abstract Builder is seeded with each
 * fragment and builds the subcomponent.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.StreetSelectorFragment;

import dagger.android.AndroidInjector;

public interface StreetSelectorFragmentSubcomponent extends AndroidInjector<StreetSelectorFragment> {
    abstract class Builder extends AndroidInjector.Builder<StreetSelectorFragment> {
    }
}
