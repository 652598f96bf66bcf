/*
 * Abstract base holding the bindable ExchangedRecord field, which the row binding subclass writes
 * in its setter and reads in executeBindings; the constructor forwards the component, root and
 * field count to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.ExchangedRecord;

/**
 * Bases of generated bindings.
 */
public abstract class ExchangedRecordBindingBase extends ViewDataBinding {
  @Bindable
  protected ExchangedRecord exchangedRecord;

  protected ExchangedRecordBindingBase(Object bindingComponent, View root, int localFieldCount,
      ImageView exchangeRecordLevelImg) {
    super(bindingComponent, root, localFieldCount);
  }
}
