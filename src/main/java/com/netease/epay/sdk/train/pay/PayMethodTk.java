/*
 * Ticket for the get_pay_method.htm page: it sends no JSON body and hands itself to a
 * KPayMethodTrain, passing the target data class straight to BaseTicket.
 */
package com.netease.epay.sdk.train.pay;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class PayMethodTk extends BaseTicket {

    public PayMethodTk(Class targetDataClass) {
        super(targetDataClass);
    }

    @Override
    protected String url() {
        return "get_pay_method.htm";
    }

    @Override
    protected JSONObject buildJson() {
        // A null body means this request carries no payload of its own.
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return new KPayMethodTrain(this);
    }
}
