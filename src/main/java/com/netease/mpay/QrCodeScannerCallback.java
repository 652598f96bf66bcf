package com.netease.mpay;

/**
 * 扫码过程回调
 */
public interface QrCodeScannerCallback {
    /**
     * 扫码已结束
     */
    void onFinish();
}
