/*
 * Abstract base that exposes one TextView as the public titleText field; the subclass passes it in
 * as scanListTitleTxt, and the constructor stores it after forwarding the other arguments to
 * ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Bases of generated bindings.
 */
public abstract class TextBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  protected TextBindingBase(Object bindingComponent, View root, int localFieldCount,
      TextView scanListTitleTxt) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = scanListTitleTxt;
  }
}
