/*
 * Turns a password typed into PwdDialog into a JSON password challenge and submits it back through
 * that dialog, flagged as not a short password.
 */
package com.netease.epay.sdk.pay.password;

import com.netease.epay.sdk.pay.ui.PwdDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlainPwdCallback implements PwdDialog.PwdListener {

    private PwdDialog dialog;

    public PlainPwdCallback(PwdDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onPasswordInput(String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("challengeType", "paypwd");
            // The password is put in as typed, with no digest applied.
            json.put("payPwd", pwd);
            json.put("hasShortPwd", false);
            json.put("bizType", "order");
            // If a put throws, the stack trace is printed and submit is never called.
            dialog.submit(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
