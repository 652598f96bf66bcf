// Stands in for the Yixin open SDK's im.yixin.sdk.api.YXAPIFactory (not served; no Yixin app here).
// A sign-in request asks for the Yixin account in a dialog, and its reply -- the code "yx." + the
// account in URL-safe Base64, which the stand-in server's /api/users/login/yixin/auth takes back --
// comes back as the app's Yixin answer screen would hand it on: a local broadcast to the waiting
// sign-in screen, carrying the request's transaction.
package im.yixin.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.auth.AuthResult;

import java.nio.charset.StandardCharsets;

public class YXAPIFactory {
    static final String ACTION_AUTH = "com.netease.mpay.auth.YiXinAuthBroadCast";

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            private String transaction;

            @Override
            public boolean registerApp() {
                return appId != null;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                if (appId == null || !(req instanceof SendAuthToYX.Req) || !(context instanceof Activity)) {
                    return false;
                }
                transaction = req.transaction;
                final EditText name = new EditText(context);
                name.setHint("Yixin account");
                new AlertDialog.Builder(context)
                        .setTitle("Yixin sign-in")
                        .setView(name)
                        .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String account = name.getText().toString().trim();
                                String code = account.isEmpty() ? null : "yx." + Base64.encodeToString(
                                        account.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                                reply(account.isEmpty() ? -1 : AuthResult.ERR_OK, code, "account required");
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reply(AuthResult.ERR_USER_CANCEL, null, null);
                            }
                        })
                        .show();
                return true;
            }

            private void reply(int errCode, String code, String errMsg) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        AuthResult.result(ACTION_AUTH, errCode, code, transaction, errMsg));
            }
        };
    }
}
