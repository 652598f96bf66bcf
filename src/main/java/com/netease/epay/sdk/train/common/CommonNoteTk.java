/*
 * Ticket with no body of its own, because buildJson returns null, for the common-note endpoint.
 * The caller picks the class the response is parsed into. It is run by CommonNoteTrain instead of
 * the plain Train, so any chaining behaviour comes from that class.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class CommonNoteTk extends BaseTicket {

    public CommonNoteTk(Class responseClass) {
        super(responseClass);
    }

    @Override
    protected String url() {
        return "get_common_note.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return new CommonNoteTrain(this);
    }
}
