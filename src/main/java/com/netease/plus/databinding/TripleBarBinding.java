/*
 * Holds the left, centre and right containers of a three-part bar and a bindable
 * HeadIconDialog.HeadIconListener named tabInfo. Setting tabInfo is left to a subclass through the
 * abstract setTabInfo.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.HeadIconDialog;

public abstract class TripleBarBinding extends ViewDataBinding {
  @Bindable
  protected HeadIconDialog.HeadIconListener tabInfo;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Stores the three containers as given and registers no included binding.
   */
  protected TripleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftLayout = leftLayout;
    this.centerLayout = centerLayout;
    this.rightLayout = rightLayout;
  }

  public abstract void setTabInfo(@Nullable HeadIconDialog.HeadIconListener tabInfo);
}
