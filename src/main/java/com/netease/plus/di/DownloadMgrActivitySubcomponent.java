/*
 * Injects DownloadMgrActivity through Dagger Android; its nested Builder builds a subcomponent for
 * every activity instance.
 */
package com.netease.plus.di;

import com.netease.plus.activity.DownloadMgrActivity;

import dagger.android.AndroidInjector;

public interface DownloadMgrActivitySubcomponent extends AndroidInjector<DownloadMgrActivity> {
    abstract class Builder extends AndroidInjector.Builder<DownloadMgrActivity> {
    }
}
