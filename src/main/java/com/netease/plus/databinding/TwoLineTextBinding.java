/*
 * Declares the bindable state of the tips dialog: four text lines and a
 * TipsDialogFragment.TipsListener. Each is changed only through an abstract setter that the
 * generated subclass implements. The two TextViews are handed in once by that subclass and kept as
 * final fields.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.TipsDialogFragment;

/**
 * Base of the dialog_tips binding: the two buttons, four texts and the listener they call.
 */
public abstract class TwoLineTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstView;

  @NonNull
  public final TextView secondView;

  @Bindable
  protected String firstLine;

  @Bindable
  protected String secondLine;

  @Bindable
  protected String thirdLine;

  @Bindable
  protected String fourthLine;

  @Bindable
  protected TipsDialogFragment.TipsListener pairItem;

  protected TwoLineTextBinding(Object bindingComponent, View root, int localFieldCount,
      TextView firstView, TextView secondView, LinearLayout dialogUpdateLayout) {
    super(bindingComponent, root, localFieldCount);
    this.firstView = firstView;
    this.secondView = secondView;
  }

  public abstract void setFirstLine(@Nullable String firstLine);
  public abstract void setSecondLine(@Nullable String secondLine);
  public abstract void setThirdLine(@Nullable String thirdLine);
  public abstract void setFourthLine(@Nullable String fourthLine);
  public abstract void setPairItem(@Nullable TipsDialogFragment.TipsListener pairItem);
}
