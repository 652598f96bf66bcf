/*
 * Queries the jump schema for one bank on demand and hands it to an EbankRedirectRequest, which
 * reports to the given EbankSchemaReceiver. A failed query and a null schema both end in
 * receiver.fall(null, null), so the caller sees a single failure path.
 */
package com.netease.epay.sdk.pay.support;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.pay.e.QueryEbankSchemaTicket;
import com.netease.epay.sdk.pay.f.EbankRedirectRequest;
import com.netease.epay.sdk.pay.f.EbankSchemaReceiver;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EBankSchemaFetcher {
    // 主动点击银行，启动相应银行app
    public void startEbankPay(FragmentActivity activity, String bankId, EbankSchemaReceiver receiver) {
        Train.get(new QueryEbankSchemaTicket(bankId)).of(activity).exe(new IReceiver() {

            @Override
            protected void success(Object response) {
                EBankSchema ebankSchema = (EBankSchema) response;
                handleSchema(ebankSchema);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                receiver.fall(null, null);
                return true;
            }

            protected void handleSchema(EBankSchema schema) {
                if (schema == null) {
                    receiver.fall(null, null);
                    return;
                }
                EbankRedirectRequest redirectRequest = new EbankRedirectRequest();
                // The schema string becomes the request's data, and the same receiver gets the
                // redirect's result.
                redirectRequest.setActivity(activity).setData(schema.schema).start(receiver);
            }
        });
    }
}
