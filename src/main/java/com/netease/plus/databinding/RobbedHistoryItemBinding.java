/*
 * Binds one robbed-history row. setRobbedHistory stores the record, raises dirty bit 0x1 and
 * schedules a rebind; executeBindings then copies the goods title, display period and user points
 * into three TextViews. The period, a long, and the points, an int, are turned into strings with
 * String.valueOf before display. The picture and status views come from the id map and go to the
 * base constructor, while the root and three text views are found by tag at slots 0 to 3.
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
import com.netease.plus.vo.RobbedHistory;

public class RobbedHistoryItemBinding extends RobbedHistoryBindingBase {

  private static final IncludedLayouts includedLayouts = null;

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.benefits_robbed_history_pic, 4);
    viewIds.put(R.id.benefits_robbed_history_status, 5);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final TextView goodsTitleText;

  @NonNull
  private final TextView displayPeriodText;

  @NonNull
  private final TextView userPtText;

  /**
   * Bit 0x1 is the record and 0x2 a full invalidation; -1 leaves all bits set, so
   * hasPendingBindings is true before the first pass.
   */
  private long dirtyFlags = -1L;

  public RobbedHistoryItemBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    // Six slots: root 0, title 1, period 2, points 3, picture 4 and status 5.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 6, includedLayouts,
        viewIds));
  }

  private RobbedHistoryItemBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0
        , (ImageView) bindings[4]
        , (TextView) bindings[5]
    );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.goodsTitleText = (TextView) bindings[1];
    this.goodsTitleText.setTag(null);
    this.displayPeriodText = (TextView) bindings[2];
    this.displayPeriodText.setTag(null);
    this.userPtText = (TextView) bindings[3];
    this.userPtText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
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
    // 26 is the only accepted variable id here; any other id returns false.
    if (26 == variableId) {
      setRobbedHistory((RobbedHistory) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setRobbedHistory(@Nullable RobbedHistory robbedHistory) {
    this.robbedHistory = robbedHistory;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Takes a snapshot of the flags and clears them under the lock, so a setter that runs while
    // binding raises a new bit and gets its own pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    RobbedHistory robbedHistory = this.robbedHistory;
    java.lang.String robbedHistoryDisplayPeriodJavaLangObjectNullRobbedHistoryDisplayPeriod = null;
    java.lang.String robbedHistoryRobGoodsTitle = null;
    java.lang.String robbedHistoryRobUserPtJavaLangObjectNullRobbedHistoryRobUserPt = null;
    // These primitive defaults of 0 are kept when the record is null, so the number fields still
    // yield text.
    int robbedHistoryRobUserPt = 0;
    long robbedHistoryDisplayPeriod = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      if (robbedHistory != null) {
        // read robbedHistory.displayPeriod
        robbedHistoryDisplayPeriod = robbedHistory.displayPeriod;
        // read robbedHistory.robGoodsTitle
        robbedHistoryRobGoodsTitle = robbedHistory.robGoodsTitle;
        // read robbedHistory.robUserPt
        robbedHistoryRobUserPt = robbedHistory.robUserPt;
      }

      // Because the number fields default to 0, a null record shows "0" for period and points
      // while the title is set to null; a record with displayPeriod 12 and robUserPt 300 shows
      // "12" and "300".
      robbedHistoryDisplayPeriodJavaLangObjectNullRobbedHistoryDisplayPeriod = java.lang.String.valueOf(robbedHistoryDisplayPeriod);
      robbedHistoryRobUserPtJavaLangObjectNullRobbedHistoryRobUserPt = java.lang.String.valueOf(robbedHistoryRobUserPt);
    }
    // Views are written only when the record changed or everything was invalidated, matching the
    // read step's 0x3 mask.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.goodsTitleText, robbedHistoryRobGoodsTitle);
      TextViewBindingAdapter.setText(this.displayPeriodText, robbedHistoryDisplayPeriodJavaLangObjectNullRobbedHistoryDisplayPeriod);
      TextViewBindingAdapter.setText(this.userPtText, robbedHistoryRobUserPtJavaLangObjectNullRobbedHistoryRobUserPt);
    }
  }
}
