/*
 * Binds a layout that has a cancel and a confirm control but no data variables: it finds the views
 * by id and passes the two RelativeLayouts to TwoButtonBindingBase. The dirty flag still follows
 * the ViewDataBinding contract, so the rebind requested at construction runs an executeBindings
 * that only clears the flag.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.netease.plus.R;

public class ConfirmCancelBinding extends TwoButtonBindingBase {

  private static final IncludedLayouts includedLayouts = null;

  /**
   * Maps each layout id to its slot in the array that mapBindings fills: cancel at 1, confirm at
   * 2, with slot 0 taken by the root.
   */
  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.cancel_btn, 1);
    viewIds.put(R.id.confirm_btn, 2);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts with every bit set, so hasPendingBindings reports true until the first executeBindings;
   * invalidateAll then narrows it to the single bit 0x1.
   */
  private long dirtyFlags = -1L;

  public ConfirmCancelBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    // The array size of 3 covers slots 0 to 2: root, cancel and confirm.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 3, includedLayouts,
        viewIds));
  }

  private ConfirmCancelBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0
        , (RelativeLayout) bindings[1]
        , (RelativeLayout) bindings[2]
    );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
