package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * The order to pay (product, price) with the pay channels the account may use for it, asked with
 * the user's token and the order id; the game goes with the common parameters. sign: the order is
 * paid by a withholding contract.
 */
public class OrderInitRequest extends ApiRequest<OrderInit> {
    final String deviceId;
    final String first;
    final String second;
    final boolean sign;

    public OrderInitRequest(Context context, String deviceId, String first, String second, boolean sign) {
        super(1, "/api/orders/init");
        this.deviceId = deviceId;
        this.first = first;
        this.second = second;
        this.sign = sign;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", first));
        params.add(new StringParam("order_id", second));
        if (sign) {
            params.add(new StringParam("sign", "1"));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        JSONObject order = getJsonObject(json, "order");
        OrderInit r = new OrderInit();
        r.orderId = optString(order, "id");
        r.productName = optString(order, "product_name");
        r.price = optString(order, "price");
        r.discountedPrice = optString(order, "discounted_price");
        r.extraInfo = optString(order, "extra_info");
        r.channelPrompt = optString(json, "channel_prompt");
        r.payChannels = new ArrayList<OrderInit.PayChannel>();
        JSONArray channels = json.optJSONArray("pay_channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            OrderInit.PayChannel p = new OrderInit.PayChannel();
            p.channelCode = optString(c, "code");
            p.channelName = optString(c, "name");
            p.channelDesc = optString(c, "desc");
            p.channelSubtitle = optString(c, "subtitle");
            p.enabled = c.optBoolean("enabled", true);
            p.iconUrl = optString(c, "icon_url");
            p.originalPrice = optString(c, "price");
            p.priceOverride = optString(c, "discounted_price");
            p.payHint = optString(c, "pay_hint");
            p.recommended = c.optBoolean("recommended");
            p.appRequired = c.optBoolean("app_required");
            p.downloadUrl = optString(c, "download_url");
            p.downloadTip = optString(c, "download_tip");
            p.balance = c.optInt("balance");
            p.balanceText = optString(c, "balance_text");
            JSONArray denominations = c.optJSONArray("denominations");
            p.supportsDenomination = denominations != null;
            p.denominationsJson = denominations != null ? denominations.toString() : null;
            r.payChannels.add(p);
        }
        return r;
    }
}
