/*
 * Dagger Android injector for VerificationActivity; the abstract Builder builds a subcomponent for
 * every activity instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.VerificationActivity;

import dagger.android.AndroidInjector;

public interface VerificationActivitySubcomponent extends AndroidInjector<VerificationActivity> {
    abstract class Builder extends AndroidInjector.Builder<VerificationActivity> {
    }
}
