/*
 * Dagger Android injector for NotificationActivity; the nested Builder takes the activity and
 * builds its subcomponent.
 */
package com.netease.plus.di;

import com.netease.plus.activity.NotificationActivity;

import dagger.android.AndroidInjector;

public interface NotificationActivitySubcomponent extends AndroidInjector<NotificationActivity> {
    abstract class Builder extends AndroidInjector.Builder<NotificationActivity> {
    }
}
