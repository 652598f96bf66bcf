package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

/**
 * 公共说明请求：接在其它请求后时不影响前一请求的结果，只把说明交给接收方
 */
public class CommonNoteTrain extends Train {

    public CommonNoteTrain(BaseTicket ticket) {
        super(ticket);
    }

    @Override
    protected void handlePreResult(BaseTicket ticket, Object dataFromSvr) {
        go();
    }
}
