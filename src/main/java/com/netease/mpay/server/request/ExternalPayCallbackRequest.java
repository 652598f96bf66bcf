/*
 * Reports the outcome of an external payment for a user and order to the qrcode external-pay
 * callback endpoint. The constructor stores the raw client status, and buildParams converts it
 * through mapStatus only when the parameters are built. The class is typed to Void and overrides
 * no response parser.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public class ExternalPayCallbackRequest extends ApiRequest<Void> {
    String userId;
    String orderId;
    int status;

    public ExternalPayCallbackRequest(String userId, String orderId, int status) {
        super(1, "/api/qrcode/external_pay_callback");
        this.userId = userId;
        this.orderId = orderId;
        this.status = status;
    }

    // Maps the client pay status to the status code reported to the server
    int mapStatus(int status) {
        // Three-way mapping where 0 gives 1, both 1 and 4 give 2, and any other value, negatives
        // included, gives 3. The parameter is reused to hold the result.
        switch (status) {
            case 0: {
                status = 1;
            }
            break;
            case 1:
            case 4: {
                status = 2;
            }
            break;
            default: {
                status = 3;
            }
            break;
        }
        return status;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("uid", userId));
        params.add(new StringParam("order_id", orderId));
        // The mapped code goes into the request, not the stored one, so a stored 4 is sent as "2".
        params.add(new StringParam("status", String.valueOf(mapStatus(status))));
        return params;
    }
}
