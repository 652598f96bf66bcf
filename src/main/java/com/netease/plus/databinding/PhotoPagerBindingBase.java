/*
 * Abstract base for a photo pager layout binding. It stores three views handed in by the subclass
 * constructor as public final fields: the root LinearLayout, the bottom RelativeLayout and the
 * PhotoViewPager. It declares no bindable variables and only exposes these views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.PhotoViewPager;

/**
 * Bases of generated bindings.
 */
public abstract class PhotoPagerBindingBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final PhotoViewPager photoPager;

  protected PhotoPagerBindingBase(Object bindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout,
      RelativeLayout bottomLayout,
      PhotoViewPager photoPager) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.bottomLayout = bottomLayout;
    this.photoPager = photoPager;
  }
}
