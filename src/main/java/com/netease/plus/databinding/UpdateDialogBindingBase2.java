/*
 * Abstract base for the update dialog bindings. It keeps the bindable primaryText, secondaryText
 * and UpdateListener fields, which subclass setters write and which binding and click handling
 * read, and exposes the cancel and confirm TextViews as public final fields. The three setters are
 * abstract, so code holding this base type can set the variables while each subclass decides which
 * dirty bit to raise and when to rebind.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.UpdateDialogFragment.UpdateListener;

/**
 * Bases of generated bindings.
 */
public abstract class UpdateDialogBindingBase2 extends ViewDataBinding {
  @Bindable
  protected String primaryText;

  @Bindable
  protected String secondaryText;

  @Bindable
  protected UpdateListener listener;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  protected UpdateDialogBindingBase2(Object bindingComponent, View root, int localFieldCount,
      LinearLayout dialogUpdateLayout,
      TextView cancelButton,
      TextView confirmButton) {
    super(bindingComponent, root, localFieldCount);
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  public abstract void setSecondaryText(@Nullable String secondaryText);
  public abstract void setPrimaryText(@Nullable String primaryText);
  public abstract void setListener(@Nullable UpdateListener listener);
}
