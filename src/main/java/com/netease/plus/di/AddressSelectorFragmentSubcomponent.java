/*
 * Injects an AddressSelectorFragment through Dagger Android; the abstract Builder produces one
 * subcomponent per fragment instance.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.AddressSelectorFragment;

import dagger.android.AndroidInjector;

public interface AddressSelectorFragmentSubcomponent extends AndroidInjector<AddressSelectorFragment> {
    abstract class Builder extends AndroidInjector.Builder<AddressSelectorFragment> {
    }
}
