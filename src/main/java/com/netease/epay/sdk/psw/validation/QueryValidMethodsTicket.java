/*
 * Ticket for query_valid_methods.htm with no request body of its own and no follow-on train; the
 * caller supplies the response class.
 */
package com.netease.epay.sdk.psw.validation;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * 查询找回密码可用的身份验证方式
 */
public class QueryValidMethodsTicket extends BaseTicket {

    public QueryValidMethodsTicket(Class responseClass) {
        super(responseClass);
    }

    @Override
    protected String url() {
        return "query_valid_methods.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
