/*
 * Stand-in for the Huawei HMS instance-id API. No HMS core here: the token and the AAID are made up
 * once per process and stay the same for every call.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId instance = new HmsInstanceId();
    private final String token = "hms-" + UUID.randomUUID();
    private final String aaid = UUID.randomUUID().toString();

    public static HmsInstanceId getInstance(Context context) {
        return instance;
    }

    /**
     * Both arguments are ignored and the token comes back at once without throwing, unlike HMS,
     * where getToken blocks and can throw ApiException.
     */
    public String getToken(String appId, String scope) {
        return token;
    }

    public Task<AAIDResult> getAAID() {
        return Task.succeeded(new AAIDResult(aaid));
    }
}
