package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.RobbedRecord;

/**
 * Base for a robbed-record row; the four views are accepted but none is kept, so only mRobbedRecord
 * is reachable here.
 */
public abstract class RobbedRecordItemBinding extends ViewDataBinding {
  @Bindable
  protected RobbedRecord mRobbedRecord;

  protected RobbedRecordItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView recordIcon, LinearLayout recordRobLayout, TextView recordText,
      TextView recordTime) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
