/*
 * When chained after another request, it discards the previous result and sends its own request by
 * calling go.
 */
package com.netease.epay.sdk.train.pay;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

/**
 * 支付方式查询：接在其它请求后时，前一请求成功才发出
 */
public class KPayMethodTrain extends Train {

    public KPayMethodTrain(BaseTicket ticket) {
        super(ticket);
    }

    @Override
    protected void handlePreResult(BaseTicket ticket, Object dataFromSvr) {
        go();
    }
}
