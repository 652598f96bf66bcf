/*
 * Receives the outcome of a code scan as a code and the scanned text.
 */
package com.netease.ntunisdk.base;

public interface OnCodeScannerListener {
    void codeScannerFinish(int code, String result);
}
