/*
 * Binds the nickname screen, whose root includes a base_action_bar layout as a nested
 * ActionBarBinding. The three setters store editable, nickname and a Callback2 in
 * NicknameBindingBase fields, each raising its own dirty bit. executeBindings forwards these
 * values to the nested binding as its visible flag, title and action bar model, then runs that
 * binding's pending work. invalidateAll, hasPendingBindings and setLifecycleOwner also pass
 * through to the nested binding, so the two are refreshed and observed together.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;

public class NicknameActivityBinding extends NicknameBindingBase {

  private static final IncludedLayouts includedLayouts;

  private static final SparseIntArray viewIds;

  static {
    // Declares that the view at slot 0 includes base_action_bar, whose binding fills slot 1; the
    // id map adds the edit text at 2 and the confirm button at 3, giving four slots in all.
    includedLayouts = new IncludedLayouts(4);
    includedLayouts.setIncludes(0, new String[]{"base_action_bar"}, new int[]{1}, new int[]{R.layout.base_action_bar});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.activity_nickname_edit_text, 2);
    viewIds.put(R.id.activity_nickname_confirm_btn, 3);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @Nullable
  private final ActionBarBinding baseActionBar;

  /**
   * Bits: 0x1 editable, 0x2 nickname, 0x4 userProfile, 0x8 full invalidation.
   */
  private long dirtyFlags = -1L;

  public NicknameActivityBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts,
        viewIds));
  }

  private NicknameActivityBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0
        , (TextView) bindings[3]
        , (EditText) bindings[2]
    );
    this.baseActionBar = (ActionBarBinding) bindings[1];
    // Links the included binding to this one, so its rebind requests go through this binding.
    setContainedBinding(this.baseActionBar);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x8L;
    }
    // Invalidates the included action bar too, so a full refresh redraws it even if none of the
    // values passed to it changed.
    baseActionBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Also reports pending work held by the included binding, since that binding can be dirtied
    // apart from this one's flags.
    if (baseActionBar.hasPendingBindings()) {
      return true;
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
    // Ids 21, 49 and 4 route to the three setters. A value of another type under one of these ids
    // fails the cast, and a null under 21 throws NullPointerException when unboxed to boolean.
    if (21 == variableId) {
      setEditable((Boolean) variable);
    }
    else if (49 == variableId) {
      setNickname((java.lang.String) variable);
    }
    else if (4 == variableId) {
      setUserProfile((Callback2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setEditable(boolean editable) {
    this.editable = editable;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  @Override
  public void setNickname(@Nullable String nickname) {
    this.nickname = nickname;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(49);
    super.requestRebind();
  }
  public void setUserProfile(@Nullable Callback2 userProfile) {
    this.userProfile = userProfile;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    baseActionBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean editable = this.editable;
    java.lang.String nickname = this.nickname;
    Callback2 userProfile = this.userProfile;
    // Each mask joins one variable's bit with 0x8: 0x9 for editable, 0xc for userProfile, 0xa for
    // nickname. For example, a lone setNickname leaves flags 0x2, so only setTitle runs.
    if ((dirtyFlags & 0x9L) != 0) {
      this.baseActionBar.setVisible(editable);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      this.baseActionBar.setActionBarModel(userProfile);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      this.baseActionBar.setTitle(nickname);
    }
    // Runs the nested binding's pending bindings in this same pass, after its variables have been
    // set above.
    executeBindingsOn(baseActionBar);
  }
}
