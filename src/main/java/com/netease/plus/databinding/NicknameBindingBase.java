/*
 * Abstract base for the nickname screen bindings. It keeps the bindable nickname, userProfile
 * callback and editable flag that subclasses write in their setters, and exposes the confirm
 * TextView and the nickname EditText as public fields. Only setEditable and setNickname are
 * declared here, so code holding this base type can set those two values but not the callback.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;

/**
 * Bases of generated bindings.
 */
public abstract class NicknameBindingBase extends ViewDataBinding {
  @Bindable
  protected String nickname;

  @Bindable
  protected Callback2 userProfile;

  @Bindable
  protected boolean editable;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final EditText nicknameEdit;

  protected NicknameBindingBase(Object bindingComponent, View root, int localFieldCount,
      TextView confirmButton,
      EditText nicknameEdit) {
    super(bindingComponent, root, localFieldCount);
    this.confirmButton = confirmButton;
    this.nicknameEdit = nicknameEdit;
  }

  public abstract void setEditable(boolean editable);
  public abstract void setNickname(@Nullable String nickname);
}
