// Stands in for the QQ open SDK's com.tencent.tauth.Tencent (not served; no QQ app here): login asks
// for a QQ account in a dialog and hands back the SDK's token map, its access token "qq." + the
// account in URL-safe Base64, which the stand-in server's /api/users/login/qq takes back.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The scope is ignored, while the SDK passes it to QQ as the permissions asked for; the
     * listener is called later from the dialog, after 0 has already been returned.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (appId == null) {
            listener.onError(new UiError(-1, "no QQ app id", null));
            return -1;
        }
        final EditText name = new EditText(activity);
        name.setHint("QQ account");
        new AlertDialog.Builder(activity)
                .setTitle("QQ sign-in")
                .setView(name)
                .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = name.getText().toString().trim();
                        if (account.isEmpty()) {
                            listener.onError(new UiError(-2, "account required", null));
                            return;
                        }
                        try {
                            listener.onComplete(new JSONObject()
                                    .put("openid", Long.toString(account.hashCode() & 0xffffffffL))
                                    .put("access_token", "qq." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8),
                                            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING))
                                    .put("expires_in", "7776000"));
                        } catch (JSONException e) {
                            listener.onError(new UiError(-3, e.getMessage(), null));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
        return 0;
    }

    /** The QQ app's reply arrives in the dialog above, not as an activity result: nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, whereas the SDK returns true and calls the listener when it is handed the
        // login reply.
        return false;
    }
}
