/*
 * Holds the text views of one address list row and the bindable item whose address and click
 * listener fill them. AddressItemBindingImpl writes the item into these views and routes clicks to
 * the item's listener.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.address.adapter.AddressAdapter;

public abstract class AddressItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * Changed through AddressItemBindingImpl.setItem, which also marks it dirty so the row rebinds.
   */
  @Bindable
  protected AddressAdapter.AddressItem item;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView defaultText;

  protected AddressItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addressText, TextView editButton, TextView deleteButton, View itemLine,
      TextView nameText, TextView defaultText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressText = addressText;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
    this.nameText = nameText;
    this.defaultText = defaultText;
  }
}
