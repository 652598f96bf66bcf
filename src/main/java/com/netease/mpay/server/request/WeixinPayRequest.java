/*
 * Starts a Weixin payment for an order: getParams sends the order id, token and a support_sdk
 * flag, and parseResult delegates to buildResponse, which picks the response type from trade_type
 * in the reply. Type 2 yields an H5PaymentResponse built from h5_params, type 4 an
 * SdkPaymentResponse built from the seven sdk_params fields, and any other value becomes a
 * JSONException carrying the localized server error text.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.server.response.H5PaymentResponse;
import com.netease.mpay.server.response.PayResponse;
import com.netease.mpay.server.response.SdkPaymentResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayRequest extends ApiRequest {
    String orderId;
    String token;
    boolean supportSdk;

    public WeixinPayRequest(String gameId, String orderId, String token, String orderPathId, boolean supportSdk) {
        // The URL path uses orderPathId while the body sends orderId as id, so the two values can
        // differ.
        super(1, String.format("/games/%s/orders/%s/payments/weixinpay", gameId, orderPathId));
        this.orderId = orderId;
        this.token = token;
        this.supportSdk = supportSdk;
    }

    protected PayResponse buildResponse(Context context, JSONObject jsonObject) throws JSONException {
        int tradeType = getInt(jsonObject, "trade_type");
        // 2: H5 payment, 4: in-app SDK payment
        if (2 == tradeType) {
            JSONObject params = getJSONObject(jsonObject, "h5_params");
            return new H5PaymentResponse(getString(params, "pay_url"), getString(params, "deeplink_pattern"));
        } else if (4 == tradeType) {
            JSONObject params = getJSONObject(jsonObject, "sdk_params");
            return new SdkPaymentResponse(getString(params, "app_id"),
                    getString(params, "partner_id"),
                    getString(params, "prepay_id"),
                    getString(params, "package_value"),
                    getString(params, "nonce_str"),
                    getString(params, "time_stamp"),
                    getString(params, "sign"));
        } else {
            // An unknown trade type is raised as a JSONException so it leaves parseResult the same
            // way a malformed reply would.
            throw new JSONException(context.getString(R.string.netease_mpay__network_err_server));
        }
    }

    @Override
    public ArrayList<KeyValue> getParams(Context context) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new StringParam("id", orderId));
        list.add(new StringParam("token", token));
        // The boolean is encoded as a string; e.g. supportSdk false sends support_sdk=0.
        list.add(new StringParam("support_sdk", (supportSdk ? "1" : "0")));
        return list;
    }

    @Override
    protected Object parseResult(Context context, JSONObject jsonObject) throws JSONException {
        return buildResponse(context, jsonObject);
    }
}
