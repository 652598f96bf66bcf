/*
 * Handles a short payment password entered in the short-password fragment: onPwdEntered digests it
 * with the top controller bus, then submitPayPwd builds a JSON password challenge and hands it
 * back to the same fragment through submit. The card's quick-pay id is read from the globally
 * selected pay chooser in PayData.
 */
package com.netease.epay.sdk.pay.password;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodedPwdCallback implements PayShortyFragment.PwdCallback {


    private PayShortyFragment dialog;

    public EncodedPwdCallback(PayShortyFragment dialog) {
        this.dialog = dialog;
    }


    private void submitPayPwd(String encodedPwd) {
        JSONObject json = new JSONObject();
        try {
            IPayChooser o = PayData.nowPayChooser;
            // Only a Card chooser adds quickPayId; any other chooser type, or null, leaves the key
            // out.
            if (o instanceof Card)
                json.put("quickPayId", ((Card) o).getBankQuickPayId());
            json.put("challengeType", "paypwd");
            // The encode factor comes from the same top bus that onPwdEntered passed to the
            // digest.
            json.put("shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
            json.put("payPwd", encodedPwd);
            json.put("hasShortPwd", true);
            json.put("bizType", "order");
            // If any put throws, submit is skipped and nothing reaches the dialog.
            dialog.submit(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPwdEntered(String pwd) {
        // The raw password is digested here, so only the encoded form goes into the JSON.
        String encodedPwd = DigestUtil.encode(pwd, ControllerRouter.getTopBus());
        submitPayPwd(encodedPwd);
    }
}
