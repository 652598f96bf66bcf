package com.netease.payconfirm;

import android.app.Dialog;

/**
 * Confirm对话框各种状态变化回调.
 */
public interface DialogStatusChangedListener {

  /**
   * 确定回调.
   *
   * @param dialog Dialog
   */
  void onConfirm(Dialog dialog);

  /**
   * 取消回调.
   *
   * @param dialog Dialog
   */
  void onCancel(Dialog dialog);
}
