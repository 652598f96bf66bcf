/*
 * Acts as the OCR kit's callback and passes its network and analytics calls on to the SDK. call
 * turns the given map into JSON, adds a callChannel tag and posts it to the given URL through the
 * shared HTTP client. Its success handler does nothing with the reply. dataCollect turns one event
 * into an SDK data point tagged with a fixed bizType and appends it.
 */
package com.netease.epay.sdk.face.net;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.callback.OcrCallback;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Map;

import org.json.JSONObject;

@Keep
public class OcrBillRequest implements OcrCallback {

    @Override
    public void call(FragmentActivity activity, final String url, Map jsonObj) {

        JSONObject params = null;
        // A null or empty map leaves params null instead of producing an empty JSON object.
        if (jsonObj != null && jsonObj.size() > 0) {
            params = new JSONObject(jsonObj);
        }
        LogicUtil.jsonPut(params, "callChannel", "EPAYSDK");
        JSONObject jo = new JsonBuilder().build(params);

        // The success override is empty, so the response body is dropped. The OCR kit gets no
        // result back from this request.
        HttpClient.startRequest(url, jo, false, activity, new NetCallback<Object>() {

            @Override
            public void success(FragmentActivity activity, Object o) {
            }
        }, false);
    }

    @Override
    public void dataCollect(String category, String events, String label, Map<String, String> dataMap) {
        DataPointWrapper sw = new SdkDataPointWrapper();
        sw.category(category).eventId(events).label(label).attrs(dataMap).appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(sw.build());
    }
}
