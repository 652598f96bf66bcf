/*
 * Returns a QR scan outcome: the caller's extra data string plus a LoginResponse2, which writes
 * and reads its own extras through putExtras and fromIntent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.LoginResponse2;

public class QrScanResultIntent extends AuthIntent {

    public String qrExtraData;
    public LoginResponse2 qrResult;

    public QrScanResultIntent(Intent intent) {
        super(intent);
        qrExtraData = GameIntent.getString(intent, ExtraKey.QR_CODE_SCANNER_EXTRA_DATA);
        qrResult = LoginResponse2.fromIntent(intent);
    }

    public QrScanResultIntent(GameIntentArgs gameIntentArgs, String extraData, LoginResponse2 loginResponse2) {
        super(gameIntentArgs, null, null, false);
        qrExtraData = extraData;
        qrResult = loginResponse2;
    }

    @Override
    protected void putExtras(Bundle extras) {
        GameIntent.putString(extras, ExtraKey.QR_CODE_SCANNER_EXTRA_DATA, qrExtraData);
        // A null result adds no keys of its own.
        if (qrResult != null)
            qrResult.putExtras(extras);
    }
}
