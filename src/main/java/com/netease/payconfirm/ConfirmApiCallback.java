package com.netease.payconfirm;

/**
 * 获取二维码付款信息API回调
 */
public interface ConfirmApiCallback {
  /**
   * 获取二维码付款信息失败
   *
   * @param code    错误码
   * @param message 错误信息
   */
  void onFailed(int code, String message);

  /**
   * 获取二维码付款信息成功
   *
   * @param info 二维码付款信息
   */
  void onSuccess(PayQrCodeInfo info);
}
