/*
 * Runs a one-shot write-access request for a single content URI. It always ends by finishing and
 * then calling the request's callback, if the request has one. onCreate builds the system request
 * and launches it; the system's answer and a failure to launch both lead to finishWithCallback.
 */
package com.netease.mpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.provider.MediaStore;

import com.netease.mpay.intent.PermissionIntent2;

import java.util.Collections;

/**
 * Asks the system for write access to a shared image (Android 11 and later), then tells the
 * Callback2 of the request, which ApiManager keeps in its accountCallbacks registry meanwhile.
 */
public class UriWriteAccessActivity extends Activity {

    public interface Callback2 {
        void onFinished();
    }

    private PermissionIntent2 request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = new PermissionIntent2(getIntent());
        try {
            PendingIntent access = MediaStore.createWriteRequest(getContentResolver(), Collections.singletonList(request.uri));
            // Request code 1 is not checked when the answer comes back.
            startIntentSenderForResult(access.getIntentSender(), 1, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException | RuntimeException e) {
            Logger.logException(e);
            finishWithCallback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so a refusal continues exactly like a grant.
        finishWithCallback();
    }

    // granted or not, the caller goes on
    private void finishWithCallback() {
        // finish comes first, so the callback runs with this screen already closing. A null
        // permissionCallback means nobody is told.
        finish();
        if (request.permissionCallback != null) {
            request.permissionCallback.onFinished();
        }
    }
}
