/*
 * Shows the sign-pay result as soon as the screen is created. It parses a SignOrderIntent, asks
 * obtainFlow for a handler built from that request's sign method and order id, and opens its query
 * dialog.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.SignOrderIntent;

public class SignPayLoadResultPresenter extends SignPayController {

    public SignPayLoadResultPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected SignOrderIntent parseRequest(Intent intent) {
        return new SignOrderIntent(intent);
    }

    /**
     * Only delegates to the superclass and adds no handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts rely on request being the SignOrderIntent built by parseRequest.
        // super.onCreate runs before the dialog is shown.
        obtainFlow(((SignOrderIntent) request).signMethod, ((SignOrderIntent) request).orderId).showQueryDialog();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseRequest(intent);
    }

}
