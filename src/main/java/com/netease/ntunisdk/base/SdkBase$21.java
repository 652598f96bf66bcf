/*
 * Builds a DRPF report for a service and queues it as a POST on the shared UniSDK HTTP queue. The
 * body comes from SdkBase.buildRequestJson with the param, service, game and channel ids. Optional
 * headers come from the param's drpf_headers JSON string.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkBase$21 implements Runnable {
    final /* synthetic */ JSONObject val$param;
    final /* synthetic */ String val$service;
    final /* synthetic */ String val$gameId;
    final /* synthetic */ String val$channelId;
    final /* synthetic */ SdkBase this$0;

    SdkBase$21(SdkBase this$03fe453, JSONObject jSONObject, String str, String str2, String str3) {
        super();
        this.this$0 = this$03fe453;
        this.val$param = jSONObject;
        this.val$service = str;
        this.val$gameId = str2;
        this.val$channelId = str3;
    }

    public final void run() {
        String headers = this.val$param.optString("drpf_headers");
        UniSdkUtils.d("UniSDK Base", "drpf_headers=" + headers);
        String jsonToSend = this.this$0.buildRequestJson(this.val$param, this.val$service, this.val$gameId, this.val$channelId);
        UniSdkUtils.d("UniSDK Base", "jsonToSend=" + jsonToSend);
        // An empty built body means nothing is queued at all.
        if (!TextUtils.isEmpty(jsonToSend)) {
            String url = SdkMgr.getInst().getPropStr("UNISDK_DRPF_URL");
            // The UNISDK_DRPF_URL property overrides the default; otherwise the host is built from
            // the service name, e.g. service abc gives report-abc under the domain chosen by the
            // EB feature.
            if (TextUtils.isEmpty(url)) {
                if (SdkMgr.getInst().hasFeature("EB")) {
                    url = "https://report-" + this.val$service + ".metrics.beta.example";
                } else {
                    url = "https://report-" + this.val$service + ".metrics.alpha.example";
                }
            }
            UniSdkUtils.d("UniSDK Base", "url=" + url);
            HTTPQueue.QueueItem qItem = HTTPQueue.NewQueueItem();
            qItem.method = "POST";
            qItem.url = url;
            qItem.bSync = Boolean.valueOf(true);
            qItem.setBody(jsonToSend);
            if (!TextUtils.isEmpty(headers)) {
                // Bad header JSON is logged and the request still goes out without custom headers.
                try {
                    qItem.setHeaders(StrUtil.jsonToStrMap(new JSONObject(headers)));
                } catch (JSONException e) {
                    UniSdkUtils.w("UniSDK Base", "drpf_headers json parse error");
                    e.printStackTrace();
                }
            }
            qItem.transParam = "DRPF";
            // checkResend runs on the same queue before the new item is added.
            HTTPQueue.getInstance("UniSDK").checkResend();
            HTTPQueue.getInstance("UniSDK").addItem(qItem);
        }
    }
}
