/*
 * Ticket whose request body is the JSONObject given by the caller. It is sent to the authcode
 * endpoint and run by a plain Train. buildJson and getRealRequest return the same held instance.
 * getRealRequest therefore gives the object as passed in, not the output of the JsonBuilder.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class ForgetPwdSignSmsTicket extends BaseTicket {

    private JSONObject jsonObject;

    public ForgetPwdSignSmsTicket(Class responseClass, JSONObject jsonObject) {
        super(responseClass);
        this.jsonObject = jsonObject;
    }

    @Override
    protected String url() {
        return "send_validate_quickPay_authcode.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return jsonObject;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    public JSONObject getRealRequest() {
        return jsonObject;
    }
}
