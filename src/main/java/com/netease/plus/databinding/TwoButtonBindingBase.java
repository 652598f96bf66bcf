/*
 * Abstract base that exposes the cancel and confirm RelativeLayouts as public final fields, so
 * code holding the binding can reach both directly; it holds no bindable variables and forwards
 * the rest to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Bases of generated bindings.
 */
public abstract class TwoButtonBindingBase extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cancelLayout;

  @NonNull
  public final RelativeLayout confirmLayout;

  protected TwoButtonBindingBase(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout cancelLayout,
      RelativeLayout confirmLayout) {
    super(bindingComponent, root, localFieldCount);
    this.cancelLayout = cancelLayout;
    this.confirmLayout = confirmLayout;
  }
}
