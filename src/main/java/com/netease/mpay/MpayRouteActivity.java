/*
 * Routing activity that reads a deep-link URI, sends it to a login handler based on its path
 * segments, and finishes whether or not anything matched. The first path segment is ignored, the
 * second selects the family, and later segments select the action.
 */
package com.netease.mpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.DaShenAuthLauncher;

import java.util.Arrays;
import java.util.List;

public class MpayRouteActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                List<String> segments = data.getPathSegments();
                Logger.a("MpayRoute: " + data.toString());
                Logger.a("MpayRoute: action = " + intent.getAction() + ", data = " + data
                        + ", " + data.getScheme() + " " + data.getAuthority() + " "
                        + data.getHost() + " " + data.getPath() + " "
                        + Arrays.toString(segments.toArray()));
                // Example: the path /x/mpsdk/login/cbg_evoke gives segments [x, mpsdk, login,
                // cbg_evoke] and reaches handleCbgEvoke, and /x/login/dashen reaches
                // handleDashenLogin. Any other path with two or more segments is dropped without a
                // log.
                if (segments.size() >= 2) {
                    if ("login".equals(segments.get(1))) {
                        if (segments.size() >= 3
                                && "dashen".equals(segments.get(2))) {
                            handleDashenLogin(data);
                        }
                    } else if ("mpsdk".equals(segments.get(1))) {
                        if (segments.size() >= 3
                                && "login".equals(segments.get(2))) {
                            if (segments.size() >= 4
                                    && "cbg_evoke".equals(segments.get(3))) {
                                handleCbgEvoke(data);
                            }
                        }
                    }
                } else {
                    Logger.a("MpayRoute: intent.getData() is EMPTY");
                }
            } else {
                Logger.a("MpayRoute: intent.getData() is NULL");
            }
        }
        // Reached on every branch, including a null intent, so the activity finishes within this
        // same onCreate in every case.
        finish();
    }

    private void handleDashenLogin(Uri data) {
        // A missing or empty action does nothing, and so does any value other than startlogin or
        // finishlogin.
        String action = data.getQueryParameter("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("startlogin".equals(action)) {
            MpayRoute.getInstance().notifyDaShenLogin(this);
        } else if ("finishlogin".equals(action)) {
            // A missing code parameter counts as false; the result goes to a new
            // DaShenAuthLauncher built on this activity.
            boolean code = data.getBooleanQueryParameter("code", false);
            DaShenAuthLauncher auth = new DaShenAuthLauncher(this);
            auth.sendResult(code);
        }
    }


    private void handleCbgEvoke(Uri data) {
        MpayRoute.CallbackInfo cbgLoginData = new MpayRoute.CallbackInfo(
            data.getQueryParameter("type"), data.getQueryParameter("req_code"),
            data.getQueryParameter("callback_url"), data.getQueryParameter("pkg_name"));

        // Query parameters absent from the URI become null fields. MpayRoute is notified only when
        // isAvailable accepts the data; otherwise the request is only logged.
        if (cbgLoginData.isAvailable(this)) {
            MpayRoute.getInstance().notifyCBGLogin(this, cbgLoginData);
        } else {
            Logger.a("MpayRoute: pre checked cbgLoginData is INVALID");
        }
    }
}
