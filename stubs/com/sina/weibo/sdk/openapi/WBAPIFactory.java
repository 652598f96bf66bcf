// Stands in for the Weibo SDK's com.sina.weibo.sdk.openapi.WBAPIFactory (SDK not served; no Weibo
// app here): authorize asks for the Weibo account in a dialog and hands back its token, uid the
// account's hash and access token "wb." + the account in URL-safe Base64, which the stand-in
// server's /games/{g}/devices/{d}/users/by_oauth/weibo takes back.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import java.nio.charset.StandardCharsets;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(final Activity activity) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void authorize(final WbAuthListener listener) {
                if (authInfo == null || authInfo.getAppKey() == null) {
                    listener.onError(new UiError(-1, "app not registered", null));
                    return;
                }
                final EditText name = new EditText(activity);
                name.setHint("Weibo account");
                new AlertDialog.Builder(activity)
                        .setTitle("Weibo sign-in")
                        .setView(name)
                        .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String account = name.getText().toString().trim();
                                if (account.isEmpty()) {
                                    listener.onError(new UiError(-2, "account required", null));
                                    return;
                                }
                                listener.onComplete(new Oauth2AccessToken(Long.toString(account.hashCode() & 0xffffffffL),
                                        "wb." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8),
                                                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onCancel();
                            }
                        })
                        .show();
            }

            /** The reply arrives in the dialog above, not as an activity result. */
            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
