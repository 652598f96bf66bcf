/*
 * The loader only keeps the context and skin name; each load call builds a fresh package context
 * for the skin, so nothing is cached between calls and a skin that is not installed fails on every
 * call.
 */
package com.netease.mpay.skin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Opens the resources of a skin: an installed package whose name is the skin name. The skin's
 * colours, drawables and dimensions are then looked up there by entry name.
 */
public class SkinPackageLoader {
    private final Context context;
    private final String skinName;

    public static class LoadedResources {
        public final Resources resources;
        /**
         * The skin name doubles as the package name, since the package context is made from it,
         * and a lookup by entry name through getIdentifier takes a package name too.
         */
        public final String packageName;

        LoadedResources(Resources resources, String packageName) {
            this.resources = resources;
            this.packageName = packageName;
        }
    }

    public SkinPackageLoader(Context context, String skinName) {
        this.context = context;
        this.skinName = skinName;
    }

    /** Throws when no such skin package is installed. */
    public LoadedResources load() throws PackageManager.NameNotFoundException {
        // CONTEXT_IGNORE_SECURITY allows a context of another app's package; no code of the skin
        // is loaded, only its resources are opened.
        Context skinContext = context.createPackageContext(skinName, Context.CONTEXT_IGNORE_SECURITY);
        return new LoadedResources(skinContext.getResources(), skinName);
    }
}
