/*
 * Extends the contract application with one extra parameter; the method, path and every other
 * parameter come from ContractApplyRequest.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * A contract application (GET /api/contract/apply) that carries the caller's extra data (e.g. the
 * order the contract is signed for) as "extra".
 */
public class ContractApplyExtraRequest extends ContractApplyRequest {
    private final String extra;

    public ContractApplyExtraRequest(String deviceId, String userId, String token, int signMethod, String extra) {
        super(deviceId, userId, token, signMethod);
        this.extra = extra;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = super.buildParams(context);
        // extra is appended after all of the parent's parameters, so the parent's order is
        // unchanged.
        params.add(new StringParam("extra", extra));
        return params;
    }
}
