package com.netease.payconfirm;

import android.app.Activity;

import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.List;

/**
 * Confirm SDK 回调接口.
 * 使用SDK功能需要实现下面的几个接口.
 */
public interface ConfirmCallback {
  /**
   * 添加Confirm SDK中的网络请求公共参数。设置为null或返回null时, 表示不加入任何公共参数
   *
   * @return 公共参数
   */
  List<NameValuePair> getCommonParams();

  /**
   * 当前用户所处的 Activity。
   */
  Activity getTopActivity();

  /**
   * 事件达成。
   */
  void notifyGameEventReached();

  /**
   * Supplies the dialog used for the confirm prompt, built on the given activity.
   */
  ConfirmDialogInterface obtainConfirmDialog(Activity activity);

  /**
   * Toast
   *
   * @param activity ctx
   * @param message  msg
   */
  void showToast(Activity activity, final String message);
}
