/*
 * Describes the entry point of the "confirmID" flow: it keeps the uuid and button text passed in
 * its arguments, and start opens PrepareActivity. Activities reach the running instance through
 * current() and end the flow through deal, which closes the sending screen and then either reports
 * to the callback or exits the SDK.
 */
package com.netease.epay.sdk.acid;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.netease.epay.sdk.acid.ui.PrepareActivity;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class ConfirmIdController extends BaseController {

    private String uuid;
    private String btnText;

    @Keep
    public ConfirmIdController(JSONObject args, ControllerCallback callback) {
        super(args, callback);
        // optString gives an empty string for a missing key, so these fields are empty rather than
        // null when a key is absent; with null args both stay null.
        if (args != null) {
            uuid = args.optString("uuid");
            btnText = args.optString("btnString");
        }
    }

    public static ConfirmIdController current() {
        return (ConfirmIdController) ControllerRouter.getController("confirmID");
    }

    public String getUuid() {
        return uuid;
    }

    public String getBtnText() {
        return btnText;
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            exitSDK(event);
        }
    }

    @Keep
    @Override
    public void start(Context c) {
        super.start(c);

        if (c != null) {
            c.startActivity(new Intent(c, PrepareActivity.class));
        }
    }
}
