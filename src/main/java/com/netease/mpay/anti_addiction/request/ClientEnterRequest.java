/*
 * Signed POST of the session fields as JSON to /client_enter, parsed by SessionRequest.
 */
package com.netease.mpay.anti_addiction.request;

import com.netease.mpay.anti_addiction.EventRecord;

public class ClientEnterRequest extends SessionRequest {
    public ClientEnterRequest(String baseUrl, String token, EventRecord userInfo) {
        super(baseUrl, token, 1, "/client_enter", userInfo);
    }
}
