/*
 * Requests a ticket for a user: getParams sends device_id, user_id and token, plus ticket_type
 * only when one was given, and parseResult hands the JSON reply to buildResponse, which wraps its
 * "ticket" field in an AlipayOrderResponse. The three-argument constructor passes a null ticket
 * type, so requests built that way never send ticket_type.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateTicketRequest extends ApiRequest{

    String deviceId;
    String userId;
    String token;
    String ticketType;

    public CreateTicketRequest(String deviceId, String userId, String token){
        this(deviceId, userId, token, null);
    }

    public CreateTicketRequest(String deviceId, String userId, String token, String ticketType){
        super(1, "/api/users/create_ticket");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.ticketType = ticketType;
    }

    /**
     * The ticket string is read with the inherited readString and becomes the response's only
     * constructor argument.
     */
    protected AlipayOrderResponse buildResponse(Context context, JSONObject jsonObject) {
        AlipayOrderResponse response = new AlipayOrderResponse(readString(jsonObject, "ticket"));
        return response;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context context) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new StringParam("device_id", deviceId));
        list.add(new StringParam("user_id", userId));
        list.add(new StringParam("token", token));
        // TextUtils.isEmpty treats null and "" alike, so both leave ticket_type out instead of
        // sending an empty value.
        if (!TextUtils.isEmpty(ticketType)) {
            list.add(new StringParam("ticket_type", ticketType));
        }
        return list;
    }

    @Override
    protected Object parseResult(Context context, JSONObject jsonObject) {
        return buildResponse(context, jsonObject);
    }
}
