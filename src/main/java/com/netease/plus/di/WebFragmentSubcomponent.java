/*
 * Dagger Android injector for WebFragment, created per fragment by the empty Builder.
 */
package com.netease.plus.di;

import com.netease.plus.fragment.WebFragment;

import dagger.android.AndroidInjector;

public interface WebFragmentSubcomponent extends AndroidInjector<WebFragment> {
    abstract class Builder extends AndroidInjector.Builder<WebFragment> { }
}
