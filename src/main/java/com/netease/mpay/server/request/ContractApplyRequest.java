/*
 * Builds the contract-apply API call from a device id, user id, token and sign method, and turns
 * the server reply into one of two ContractApplyResponse results. buildParams sends the four
 * fields as string parameters. parseResponse hands the JSON to parseContractResponse, which
 * prefers a signing URL and otherwise uses a QR code URL paired with its uid.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ContractApplyResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractApplyRequest extends ApiRequest {
    String deviceId;
    String userId;
    String token;
    int signMethod;

    public ContractApplyRequest(String deviceId, String userId, String token, int signMethod) {
        super(0, "/api/contract/apply");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.signMethod = signMethod;
    }

    /**
     * A non-empty sign_url wins even when QR fields are also present. The QR result needs both
     * qrcode_url and qrcode_uid to be non-empty, so a reply carrying only one of them fails.
     */
    protected ContractApplyResponse parseContractResponse(Context context, JSONObject json) throws JSONException {
        String signUrl = optString(json, "sign_url");
        if (!TextUtils.isEmpty(signUrl)) {
            return new ContractApplyResponse.SignUrlResult(signUrl);
        } else {
            String qrcodeUrl = optString(json, "qrcode_url");
            String qrcodeUid = optString(json, "qrcode_uid");
            if (!TextUtils.isEmpty(qrcodeUrl) && !TextUtils.isEmpty(qrcodeUid)) {
                return new ContractApplyResponse.QrcodeResult(qrcodeUrl, qrcodeUid);
            } else {
                // A reply with neither usable shape is reported as a JSONException with the
                // localized server-error message, the same failure type as a malformed reply.
                throw new JSONException(context.getString(R.string.netease_mpay__network_err_server));
            }
        }
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        final ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        // sign_method is sent as decimal text, so 2 becomes "2".
        params.add(new StringParam("sign_method", String.valueOf(signMethod)));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) throws JSONException {
        return parseContractResponse(context, response);
    }
}
