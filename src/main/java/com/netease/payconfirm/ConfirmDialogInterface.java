/*
 * Contract for the order confirmation dialog that the host supplies, letting the SDK show, query
 * and dismiss it.
 */
package com.netease.payconfirm;

import android.app.Dialog;

/**
 * Confirm对话框接口.
 */
public interface ConfirmDialogInterface {

  void dismiss();

  Dialog getDialog();

  boolean isShowing();

  /**
   * 显示自动弹出下单订单二次确认对话框
   */
  void show(String orderDetail, final String payChannelName, final String payAmount,
        final DialogStatusChangedListener listener);
}
