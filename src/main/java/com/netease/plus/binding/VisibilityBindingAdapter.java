/*
 * Lets layouts bind a boolean to visibleGone: true shows the view, false sets it to GONE.
 */
package com.netease.plus.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

public class VisibilityBindingAdapter {

    @BindingAdapter("visibleGone")
    public static void setVisibleGone(View view, boolean visible) {
        view.setVisibility(visible? View.VISIBLE : View.GONE);
    }
}
