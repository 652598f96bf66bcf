/*
 * A Train whose handlePreResult ignores the previous ticket and data and just calls go. When
 * chained, it therefore sends its own request as soon as the preceding step hands over its result.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

/**
 * 公共说明请求：接在其它请求后时，前一请求成功才发出，接收方收到的是说明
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
