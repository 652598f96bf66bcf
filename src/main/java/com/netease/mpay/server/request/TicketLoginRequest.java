/*
 * Logs in with a ticket: it passes the fixed path up to BindAuthRequest, takes all other behaviour
 * from it, and adds only the device id and the ticket as string fields through addExtraParams.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Logs in with a ticket another app or device created for the account (POST /api/users/login/ticket).
 */
public class TicketLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String ticket;

    public TicketLoginRequest(String deviceId, String ticket) {
        super(POST, "/api/users/login/ticket");
        this.deviceId = deviceId;
        this.ticket = ticket;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("ticket", ticket));
    }
}
