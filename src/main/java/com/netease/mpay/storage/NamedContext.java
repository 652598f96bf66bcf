/*
 * Base holder for a Context and a store name, keeping the application context when one exists and
 * otherwise the given context.
 */
package com.netease.mpay.storage;

import android.content.Context;

public class NamedContext {
    protected Context context;
    protected String storeName;

    protected NamedContext(Context context, String namedContext) {
        this.storeName = namedContext;
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }
}
