/*
 * Injects NicknameActivity through Dagger Android; the abstract Builder creates one subcomponent
 * per activity instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.NicknameActivity;

import dagger.android.AndroidInjector;

public interface NicknameActivitySubcomponent extends AndroidInjector<NicknameActivity> {
    abstract class Builder extends AndroidInjector.Builder<NicknameActivity> {
    }
}
