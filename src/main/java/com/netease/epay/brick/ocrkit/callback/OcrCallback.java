/*
 * Interface a host implements so the kit can hand an OCR request, with a URL and parameters, to
 * outside code and report collected events.
 */
package com.netease.epay.brick.ocrkit.callback;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public interface OcrCallback {
    /**
     * 调用外部OCR
     */
    void call(FragmentActivity fragmentActivity, String url, Map params);

    /**
     * 外部数据收集
     */
    void dataCollect(String category, String action, String label, Map<String, String> params);
}
