/*
 * Holds the views of an address edit form and the bindable state that fills them: the address
 * being edited, city and town text, an area label, a street hint, a default flag and a Callback2
 * view model. The constructor keeps the view references. AddressEditBindingImpl implements the
 * abstract setters: it records each value and writes it into the views during a later binding
 * pass. The included action bar is kept as baseBar and is invalidated and executed together with
 * this binding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;
import com.netease.plus.vo.Address;

public abstract class AddressEditBinding extends ViewDataBinding {
  @NonNull
  public final ActionBarBinding baseBar;

  @NonNull
  public final CheckBox defaultCheck;

  @NonNull
  public final LinearLayout addressSelector;

  @NonNull
  public final EditText detailInput;

  @NonNull
  public final FrameLayout switchArea;

  @NonNull
  public final EditText mobileInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final LinearLayout streetSelector;

  /**
   * The bindable fields are meant to change only through the setters below, because the
   * implementation marks a dirty bit and schedules a rebind there; assigning a field directly
   * skips both.
   */
  @Bindable
  protected boolean isDefault;

  @Bindable
  protected Callback2 viewModel;

  @Bindable
  protected Address address;

  @Bindable
  protected String city;

  @Bindable
  protected String town;

  @Bindable
  protected String areaLabel;

  @Bindable
  protected String streetHint;

  /**
   * Only the nine public view references are kept. baseBar is also registered as a contained
   * binding, so the base class treats it as a child of this binding.
   */
  protected AddressEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionBarBinding baseBar, CheckBox defaultCheck, LinearLayout addressSelector,
      EditText detailInput, FrameLayout switchArea, LinearLayout infoArea, EditText mobileInput,
      EditText nameInput, TextView saveButton, LinearLayout streetSelector,
      LinearLayout switchAreaLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseBar = baseBar;
    setContainedBinding(this.baseBar);
    this.defaultCheck = defaultCheck;
    this.addressSelector = addressSelector;
    this.detailInput = detailInput;
    this.switchArea = switchArea;
    this.mobileInput = mobileInput;
    this.nameInput = nameInput;
    this.saveButton = saveButton;
    this.streetSelector = streetSelector;
  }

  public abstract void setAddress(@Nullable Address address);

  public abstract void setCity(@Nullable String city);

  public abstract void setTown(@Nullable String town);

  public abstract void setAreaLabel(@Nullable String areaLabel);

  public abstract void setDefault(boolean isDefault);

  public abstract void setViewModel(@Nullable Callback2 viewModel);

  public abstract void setStreetHint(@Nullable String streetHint);
}
