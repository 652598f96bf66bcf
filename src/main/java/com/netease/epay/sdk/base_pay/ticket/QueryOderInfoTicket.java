/*
 * Describes a request to query_order_info.htm, handing QueryOrderInfo.class to the base ticket,
 * and adds the stored main order id to the request body that the base class builds.
 */
package com.netease.epay.sdk.base_pay.ticket;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryOderInfoTicket extends BaseTicket {
    private String mainOrderId;

    public QueryOderInfoTicket(String mainOrderId) {
        super(QueryOrderInfo.class);
        this.mainOrderId = mainOrderId;
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected JSONObject getReq() {
        JSONObject payJson = super.getReq();
        // The orderId field is added only when an id was given and the base class returned a body.
        // Otherwise the body comes back unchanged, and it may be null.
        if (!TextUtils.isEmpty(mainOrderId) && payJson != null) {
            LogicUtil.jsonPut(payJson, "orderId", mainOrderId);
        }
        return payJson;
    }

    @Override
    protected String url() {
        return "query_order_info.htm";
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
