/*
 * Binds an update dialog with two text lines and two buttons. setPrimaryText, setSecondaryText and
 * setListener store their values in UpdateDialogBindingBase2 fields, raise dirty bits and schedule
 * a rebind. executeBindings copies the texts into two TextViews and, on a full invalidation,
 * attaches two IndexedClickListener instances to the buttons. Those listeners call back into
 * onItemClick with index 1 or 2, which reads the listener field at click time and calls one of its
 * two methods when the field is not null.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;
import com.netease.plus.listener.IndexedClickListener;
import com.netease.plus.view.UpdateDialogFragment.UpdateListener;

public class UpdateDialogBinding2 extends UpdateDialogBindingBase2 implements IndexedClickListener.ItemClickCallback  {

  private static final IncludedLayouts includedLayouts = null;

  /**
   * Only the layout container comes from the id map, at slot 5; the root, primary text, secondary
   * text, cancel and confirm views are found by tag at slots 0 to 4.
   */
  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.dialog_update_layout, 5);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final TextView primaryTextView;

  @NonNull
  private final TextView secondaryTextView;

  /**
   * Both listeners are created once in the constructor and reused on every pass, so the click
   * wiring is fixed after construction; the UpdateListener they end up calling is read at click
   * time.
   */
  @Nullable
  private final View.OnClickListener cancelClickListener;

  @Nullable
  private final View.OnClickListener confirmClickListener;

  /**
   * Bits: 0x1 secondaryText, 0x2 primaryText, 0x4 listener, 0x8 full invalidation.
   */
  private long dirtyFlags = -1L;

  public UpdateDialogBinding2(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 6, includedLayouts,
        viewIds));
  }

  private UpdateDialogBinding2(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0
        , (LinearLayout) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
    );
    // The base constructor has already stored the buttons from slots 3 and 4, so their binding
    // tags can be cleared here.
    this.cancelButton.setTag(null);
    this.confirmButton.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.primaryTextView = (TextView) bindings[1];
    this.primaryTextView.setTag(null);
    this.secondaryTextView = (TextView) bindings[2];
    this.secondaryTextView.setTag(null);
    setRootTag(view);
    // The listeners are built before invalidateAll, so they exist when the first executeBindings
    // attaches them.
    cancelClickListener = new IndexedClickListener(this, 1);
    confirmClickListener = new IndexedClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x8L;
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
    // Ids 12, 49 and 51 map to the three setters; any other id returns false, and a value of the
    // wrong type under one of them fails the cast.
    if (12 == variableId) {
      setSecondaryText((String) variable);
    }
    else if (49 == variableId) {
      setPrimaryText((String) variable);
    }
    else if (51 == variableId) {
      setListener((UpdateListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSecondaryText(@Nullable String secondaryText) {
    this.secondaryText = secondaryText;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  @Override
  public void setPrimaryText(@Nullable String primaryText) {
    this.primaryText = primaryText;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(49);
    super.requestRebind();
  }
  @Override
  public void setListener(@Nullable UpdateListener listener) {
    this.listener = listener;
    synchronized(this) {
      // No mask in executeBindings tests bit 0x4, so a listener change only schedules a pass;
      // onItemClick picks up the new listener when a click arrives.
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(51);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String secondaryText = this.secondaryText;
    java.lang.String primaryText = this.primaryText;
    // Click listeners are set only when bit 0x8 is on, which happens after invalidateAll,
    // including the call made from the constructor.
    if ((dirtyFlags & 0x8L) != 0) {
      this.cancelButton.setOnClickListener(cancelClickListener);
      this.confirmButton.setOnClickListener(confirmClickListener);
    }
    // 0xa joins primaryText's bit with 0x8, and 0x9 does the same for secondaryText;
    // setPrimaryText alone leaves 0x2, so only the primary TextView is rewritten.
    if ((dirtyFlags & 0xaL) != 0) {
      TextViewBindingAdapter.setText(this.primaryTextView, primaryText);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      TextViewBindingAdapter.setText(this.secondaryTextView, secondaryText);
    }
  }

  // Dispatches clicks from the indexed listeners: 1 is the cancel button, 2 the confirm button.
  @Override
  public final void onItemClick(int id, View callbackArg_0) {
    // The listener field is copied to a local and null-checked, so a click before setListener, or
    // after it is set to null, does nothing.
    if (id == 1) {
      UpdateListener listener = this.listener;
      if (listener != null) {
        listener.onConfirm();
      }
    }
    else if (id == 2) {
      UpdateListener listener_1 = this.listener;
      if (listener_1 != null) {
        listener_1.onCancel();
      }
    }
  }
}
