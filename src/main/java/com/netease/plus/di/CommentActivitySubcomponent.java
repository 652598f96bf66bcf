/*
 * Dagger Android injector for CommentActivity; the abstract Builder makes one per activity
 * instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.CommentActivity;

import dagger.android.AndroidInjector;

public interface CommentActivitySubcomponent extends AndroidInjector<CommentActivity> {
    abstract class Builder extends AndroidInjector.Builder<CommentActivity> {
    }
}
