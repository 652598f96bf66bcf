/*
 * Describes the request that asks the server for e-bank schema information for one bank: its JSON
 * body holds only the given bankId, it targets the query_ebank_schema_info.htm endpoint, and the
 * reply type EBankSchema is passed to the superclass constructor.
 */
package com.netease.epay.sdk.pay.e;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryEbankSchemaTicket extends BaseTicket {
    private String bankId;

    public QueryEbankSchemaTicket(String bankId) {
        super(EBankSchema.class);
        this.bankId = bankId;
        loadingConfig(0);
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    @Override
    protected String url() {
        return "query_ebank_schema_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject js = new JSONObject();
        LogicUtil.jsonPut(js, "bankId", bankId);
        return js;
    }
}
