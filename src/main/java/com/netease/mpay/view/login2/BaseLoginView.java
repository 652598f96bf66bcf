/*
 * Base for the login screens: each subclass holds a root view, its init data and a listener, and
 * fills the view lazily. The first showView runs initViews once and then makes the root visible,
 * while hideView only hides it. A null root makes both calls do nothing.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;

import com.netease.mpay.widget.UiUtils;

public abstract class BaseLoginView<InitData, ViewInterface extends LoginErrorListener> {
    protected Activity activity;
    protected View rootView;
    protected InitData data;
    protected ViewInterface listener;
    /**
     * True from construction until the first showView has run initViews, so it marks setup that is
     * still pending, not setup that is done.
     */
    private boolean initialized;

    protected BaseLoginView(Activity activity, View rootView, InitData data, ViewInterface listener) {
        this.activity = activity;
        this.rootView = UiUtils.inflateViewStub(activity, rootView);
        this.data = data;
        this.listener = listener;
        this.initialized = true;
    }

    abstract void initViews();

    public void hideView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showView() {
        if (null == rootView) {
            return;
        }

        if (initialized) {
            initViews();
            initialized = false;
        }

        rootView.setVisibility(View.VISIBLE);
    }

    public Activity getActivity() {
        return activity;
    }
}
