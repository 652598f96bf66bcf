/*
 * Result for code 1013 holding one credentials code string, read from and written to the
 * RESULT_GET_CREDENTIALS_CODE extra, so create and toIntent round-trip it.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class ResultCredentials extends ActivityResult {

    public String credentialsCode;

    public ResultCredentials(Intent intent) {
        this(GameIntent.getString(intent, ExtraKey.RESULT_GET_CREDENTIALS_CODE));
    }

    public ResultCredentials(String credentialsCode) {
        super(1013);
        this.credentialsCode = credentialsCode;
    }

    @Override
    void writeTo(Bundle bundle) {
        GameIntent.putString(bundle, ExtraKey.RESULT_GET_CREDENTIALS_CODE, credentialsCode);
    }
}
