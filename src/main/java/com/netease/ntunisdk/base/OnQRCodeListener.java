/*
 * Receives the single result string of a QR code creation request.
 */
package com.netease.ntunisdk.base;

public interface OnQRCodeListener {
    void createQRCodeDone(String result);
}
