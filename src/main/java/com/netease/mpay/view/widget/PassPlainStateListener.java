/*
 * Callback carrying whether a password is now shown in plain text.
 */
package com.netease.mpay.view.widget;

public interface PassPlainStateListener {
    void onPassPlainChanged(boolean v);
}
