package com.netease.epay.sdk.pay.f;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.train.IReceiver;

public class EbankSchemaReceiver extends IReceiver {
    public EbankSchemaReceiver() {

    }

    // Overridden by callers that need the token from the bank redirect.
    public void onToken(String token) {

    }

    @Override
    public boolean fall(NewBaseResponse resp, OtherCase otherCase) {
        return super.fall(resp, otherCase);
    }

    @Override
    public void success(Object data) {
        // The cast assumes success only ever receives a String; any other payload type throws
        // ClassCastException.
        onToken((String) data);
    }
}
