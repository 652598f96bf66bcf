/*
 * Result for code 1014 carrying a single user ticket string under RESULT_GET_USER_TICKET, read by
 * the Intent constructor and written back by writeTo.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class ResultUserTicket extends ActivityResult {

    public String userTicket;

    public ResultUserTicket(Intent intent) {
        this(GameIntent.getString(intent, ExtraKey.RESULT_GET_USER_TICKET));
    }

    public ResultUserTicket(String userTicket) {
        super(1014);
        this.userTicket = userTicket;
    }

    @Override
    void writeTo(Bundle bundle) {
        GameIntent.putString(bundle, ExtraKey.RESULT_GET_USER_TICKET, userTicket);
    }
}
