/*
 * Queries the scan state of a QR code and the state of an external order in one call, and returns
 * both together as a PayStatus. parseStatuses declares no JSONException and fills in defaults
 * instead: a missing qrcode object gives 0 and a missing order object gives 1. curr_status is sent
 * only when the caller supplies a non-empty value.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.PayStatus;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryExternalRequest extends ApiRequest {
    String gameId;
    String userId;
    String orderId;
    String currStatus;

    public QueryExternalRequest(String gameId, String userId, String orderId, String currStatus) {
        super(0, "/api/qrcode/query_external");
        this.gameId = gameId;
        this.userId = userId;
        this.orderId = orderId;
        this.currStatus = currStatus;
    }

    protected PayStatus parseStatuses(Context context, JSONObject response) {
        PayStatus result = new PayStatus();

        // 扫描状态
        JSONObject qrcodeHoler = optJsonObject(response, "qrcode");
        // With no qrcode object the scan status is 0. For example, a reply of
        // {"order":{"status":2}} yields qrcodeStatus 0 and orderStatus 2.
        result.qrcodeStatus = null != qrcodeHoler ? optInt(qrcodeHoler, "status", 0) : 0;

        // 订单状态
        JSONObject orderHolder = optJsonObject(response, "order");
        // The order default is 1, not 0, so an absent order reads differently from an absent scan.
        result.orderStatus = null != orderHolder ? optInt(orderHolder, "status", 1) : 1;

        return result;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        // The user id is sent under the key uid here, not user_id.
        params.add(new StringParam("uid", userId));
        params.add(new StringParam("order_id", orderId));
        if (!TextUtils.isEmpty(currStatus)) {
            params.add(new StringParam("curr_status", currStatus));
        }
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) {
        return parseStatuses(context, response);
    }
}
