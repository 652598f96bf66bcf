/*
 * Builds the query-event call for one event id and a source value, sending both as parameters.
 * parseResponse always reads msg and status, and only for a pending event with source 1 also
 * builds a PayQrCodeInfo from the order id and the nested game and user objects; isFromScan
 * applies the same source test.
 */
package com.netease.payconfirm.request;

import com.netease.payconfirm.PayQrCodeInfo;
import com.netease.payconfirm.api.base.ApiRequest;
import com.netease.payconfirm.response.QueryEventResponse;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for query state of pay-confirm by event id.
 */
public final class QueryEventRequest extends ApiRequest {

    private String eventId;

    private int source;

    /**
     * Defaults source to 0, so isFromScan is false and parseResponse never fills qrCodeInfo.
     */
    public QueryEventRequest(String event_id) {
        this(event_id, 0);
    }

    public QueryEventRequest(String event_id, int source) {
        super(0, "/api/payments/pay_confirm/query_event");
        this.eventId = event_id;
        this.source = source;
    }

    @Override
    public final Object parseResponse(JSONObject jsonObject) throws JSONException {
        QueryEventResponse response = new QueryEventResponse();
        // getString and getInt throw JSONException when msg or status is missing, failing the
        // whole parse.
        response.msg = jsonObject.getString("msg");
        response.status = jsonObject.getInt("status");
        // 订单状态为'等待确认(status=0)'，并且事件来自'扫码支付'
        if (response.status == 0 && source == 1) {
            PayQrCodeInfo qrCodeInfo = new PayQrCodeInfo(eventId);
            // Here order_id, game.id, user.id and user.login_type are required and throw when
            // absent, while the game name and username fall back to empty strings. Example: status
            // 1 with source 1 skips this branch and leaves qrCodeInfo null.
            qrCodeInfo.mOrderId = jsonObject.getString("order_id");

            JSONObject jsonGame = jsonObject.getJSONObject("game");
            qrCodeInfo.mGameId = jsonGame.getString("id");
            qrCodeInfo.mGameName = jsonGame.optString("name");

            JSONObject jsonUser = jsonObject.getJSONObject("user");
            qrCodeInfo.mUserId = jsonUser.getString("id");
            qrCodeInfo.mUserLoginType = jsonUser.getInt("login_type");
            qrCodeInfo.mUserName = jsonUser.optString("username");

            response.qrCodeInfo = qrCodeInfo;
        }

        return response;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("event_id", eventId));
        params.add(new BasicNameValuePair("source", String.valueOf(source)));
        return params;
    }

    @Override
    public final boolean isFromScan() {
        return source == 1;
    }
}
