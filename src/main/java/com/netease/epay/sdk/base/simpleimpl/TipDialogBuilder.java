/*
 * Fluent builder: the setters return the builder for chaining, and build produces the dialog
 * fragment.
 */
package com.netease.epay.sdk.base.simpleimpl;

import androidx.fragment.app.DialogFragment;

/**
 * 提示弹窗的构造
 */
public interface TipDialogBuilder {
    DialogFragment build();

    TipDialogBuilder setMsg(String msg);

    TipDialogBuilder setTitle(String title);

    TipDialogBuilder topImage(int imageRes);
}
