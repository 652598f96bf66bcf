/*
 * Ticket with no body of its own that requests account info and always parses the answer as
 * AccountInfoDto. It runs on a plain Train, so when no car follows it the result goes straight to
 * the receiver.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class GetAccountInfoTk extends BaseTicket {

    public GetAccountInfoTk() {
        super(AccountInfoDto.class);
    }

    @Override
    protected String url() {
        return "get_account_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }
}
