/*
 * Result for code 1004 holding a reason string and a reLogin flag; the Intent constructor used by
 * create reads them under RESULT_REASON and RESULT_RE_LOGIN, the same keys writeTo fills.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class ResultReLogin extends ActivityResult {
    public String reason;
    public boolean reLogin;

    protected ResultReLogin(Intent intent) {
        this(GameIntent.getString(intent, ExtraKey.RESULT_REASON), GameIntent.getBoolean(intent, ExtraKey.RESULT_RE_LOGIN));
    }

    public ResultReLogin(String reason, boolean reLogin) {
        super(1004);
        this.reason = reason;
        this.reLogin = reLogin;
    }

    @Override
    void writeTo(Bundle bundle) {
        GameIntent.putString(bundle, ExtraKey.RESULT_REASON, reason);
        GameIntent.putBoolean(bundle, ExtraKey.RESULT_RE_LOGIN, reLogin);
    }
}
