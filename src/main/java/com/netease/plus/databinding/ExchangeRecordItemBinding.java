/*
 * Binds one exchanged-record row. setExchangedRecord stores the record in the base class field,
 * marks it dirty and schedules a rebind; executeBindings later copies the record's nickName and
 * exchangedTime into two TextViews. The level image comes from the id map and goes to the base
 * constructor, while the root, nickname and time views are found by tag at slots 0, 1 and 2. Dirty
 * bit 0x1 tracks the record and 0x2 marks a full invalidation.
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
import com.netease.plus.vo.ExchangedRecord;

public class ExchangeRecordItemBinding extends ExchangedRecordBindingBase {

  private static final IncludedLayouts includedLayouts = null;

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.exchange_record_level_img, 3);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final TextView nicknameText;

  @NonNull
  private final TextView exchangedTimeText;

  /**
   * Bit 0x1 means the record changed and 0x2 means invalidateAll was called; -1 keeps every bit
   * set until the first executeBindings.
   */
  private long dirtyFlags = -1L;

  public ExchangeRecordItemBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts,
        viewIds));
  }

  private ExchangeRecordItemBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0
        , (ImageView) bindings[3]
    );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings read to place this view in the bindings array.
    this.rootLayout.setTag(null);
    this.nicknameText = (TextView) bindings[1];
    this.nicknameText.setTag(null);
    this.exchangedTimeText = (TextView) bindings[2];
    this.exchangedTimeText.setTag(null);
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
    // 26 is the only variable id this layout accepts; any other id returns false, so the caller
    // knows nothing was set here.
    if (26 == variableId) {
      setExchangedRecord((ExchangedRecord) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setExchangedRecord(@Nullable ExchangedRecord exchangedRecord) {
    // The field is written before the dirty bit is raised, so the pass this schedules reads the
    // new record.
    this.exchangedRecord = exchangedRecord;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, so a setter that runs during binding raises a
    // fresh bit and gets its own pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ExchangedRecord exchangedRecord = this.exchangedRecord;
    java.lang.String exchangedRecordExchangedTime = null;
    java.lang.String exchangedRecordNickName = null;

    // Mask 0x3 covers a new record (0x1) and a full invalidation (0x2). With a null record both
    // strings stay null, and the TextViews are given null.
    if ((dirtyFlags & 0x3L) != 0) {
      if (exchangedRecord != null) {
        // read exchangedRecord.exchangedTime
        exchangedRecordExchangedTime = exchangedRecord.exchangedTime;
        // read exchangedRecord.nickName
        exchangedRecordNickName = exchangedRecord.nickName;
      }
    }
    // Uses the same mask as the read step, so the views are only touched on passes that also read
    // the record.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.nicknameText, exchangedRecordNickName);
      TextViewBindingAdapter.setText(this.exchangedTimeText, exchangedRecordExchangedTime);
    }
  }
}
