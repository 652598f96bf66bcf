/*
 * Binds a dialog with four text lines, each fed by its own String variable. Each of the four
 * setters stores its value in an UpdateDialogBindingBase field, raises one dirty bit and schedules
 * a rebind. executeBindings then writes only the TextViews whose bit, or the full-invalidation bit
 * 0x10, is set. Setters and fields pair up crosswise: setFirstText fills bodyText, setSecondText
 * footerText, setThirdText headerText and setFourthText subtitleText, and each field is shown in
 * the TextView of the matching ordinal name.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;

public class UntreadDialogBinding extends UpdateDialogBindingBase {

  private static final IncludedLayouts includedLayouts = null;

  /**
   * Maps the cancel button, the line layouts and the know button to slots 5 through 11; slots 0 to
   * 4 hold the root and the four text views, which are found by tag.
   */
  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.dialog_cancel_btn, 5);
    viewIds.put(R.id.dialog_untread_layout, 6);
    viewIds.put(R.id.dialog_untread_line_one, 7);
    viewIds.put(R.id.dialog_untread_line_two, 8);
    viewIds.put(R.id.dialog_untread_line_three, 9);
    viewIds.put(R.id.dialog_untread_line_finish, 10);
    viewIds.put(R.id.dialog_know_btn, 11);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final TextView firstText;

  @NonNull
  private final TextView secondText;

  @NonNull
  private final TextView thirdText;

  @NonNull
  private final TextView fourthText;

  /**
   * Bits: 0x1 headerText, 0x2 subtitleText, 0x4 bodyText, 0x8 footerText, 0x10 full invalidation.
   */
  private long dirtyFlags = -1L;

  public UntreadDialogBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 12, includedLayouts,
        viewIds));
  }

  private UntreadDialogBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // The base constructor takes the slots in its own parameter order, not slot order: 5, 11, 6,
    // 10, 7, 9, 8.
    super(bindingComponent, view, 0
        , (ImageView) bindings[5]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[7]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[8]
    );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.firstText = (TextView) bindings[1];
    this.firstText.setTag(null);
    this.secondText = (TextView) bindings[2];
    this.secondText.setTag(null);
    this.thirdText = (TextView) bindings[3];
    this.thirdText.setTag(null);
    this.fourthText = (TextView) bindings[4];
    this.fourthText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 40, 50, 13 and 41 select the third, fourth, first and second setters; any other id
    // returns false, and a non-String value under one of these ids fails the cast.
    if (40 == variableId) {
      setThirdText((String) variable);
    }
    else if (50 == variableId) {
      setFourthText((String) variable);
    }
    else if (13 == variableId) {
      setFirstText((String) variable);
    }
    else if (41 == variableId) {
      setSecondText((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFirstText(@Nullable String firstText) {
    // Stored in bodyText, which executeBindings writes to the firstText view.
    this.bodyText = firstText;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }
  public void setThirdText(@Nullable String thirdText) {
    // Stored in headerText, which executeBindings writes to the thirdText view.
    this.headerText = thirdText;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(40);
    super.requestRebind();
  }
  public void setSecondText(@Nullable String secondText) {
    // Stored in footerText, which executeBindings writes to the secondText view.
    this.footerText = secondText;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(41);
    super.requestRebind();
  }
  public void setFourthText(@Nullable String fourthText) {
    // Stored in subtitleText, which executeBindings writes to the fourthText view.
    this.subtitleText = fourthText;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String thirdText = headerText;
    java.lang.String fourthText = subtitleText;
    java.lang.String firstText = bodyText;
    java.lang.String secondText = footerText;
    // Each mask pairs 0x10 with one variable bit. After only setSecondText, the flags are 0x8, so
    // just the 0x18 check passes and only secondText is rewritten; after invalidateAll (0x10), all
    // four are.
    if ((dirtyFlags & 0x14L) != 0) {
      TextViewBindingAdapter.setText(this.firstText, firstText);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      TextViewBindingAdapter.setText(this.secondText, secondText);
    }
    if ((dirtyFlags & 0x11L) != 0) {
      TextViewBindingAdapter.setText(this.thirdText, thirdText);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      TextViewBindingAdapter.setText(this.fourthText, fourthText);
    }
  }
}
