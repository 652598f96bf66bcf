/*
 * Declares no methods of its own. The inject method comes from AndroidInjector, and the empty
 * abstract Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package com.netease.plus.di;

import com.netease.plus.service.DownloadFileService;

import dagger.android.AndroidInjector;

/**
 * Injector subcomponent for DownloadFileService; the Builder lets Dagger create one per service.
 */
public interface DownloadFileServiceSubcomponent extends AndroidInjector<DownloadFileService> {
    abstract class Builder extends AndroidInjector.Builder<DownloadFileService> {
    }
}
