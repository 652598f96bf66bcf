/*
 * Stand-in for the Battle.net mobile auth SDK's entry point. Its sign-in is a plain dialog asking
 * for the Battle.net account name; the account handed back carries an id and an auth token both
 * made from that name ("blz." + the name in URL-safe Base64), which the game server exchanges for
 * a login. An empty name is an error, Cancel or Back is a cancel.
 */
package com.blizzard.mobile.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;

import java.nio.charset.StandardCharsets;

public class MobileAuth {
    private static final MobileAuth instance = new MobileAuth();

    private MobileAuthConfig config;
    private CallbackManager callbackManager;

    public static MobileAuth getInstance() {
        return instance;
    }

    public void init(Context context, MobileAuthConfig config) {
        this.config = config;
    }

    public void registerAuthListener(CallbackManager callbackManager, AuthListener listener) {
        callbackManager.listener = listener;
        this.callbackManager = callbackManager;
    }

    public void authenticate(Activity activity) {
        final AuthListener listener = callbackManager != null ? callbackManager.listener : null;
        if (listener == null) {
            return;
        }
        final EditText name = new EditText(activity);
        name.setHint("Battle.net account");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(activity)
                .setTitle("Battle.net sign-in")
                .setView(name)
                .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = name.getText().toString().trim();
                        if (account.isEmpty()) {
                            listener.onError(new BlzMobileAuthError(1, "account name required"));
                            return;
                        }
                        byte[] bytes = account.getBytes(StandardCharsets.UTF_8);
                        String token = "blz." + Base64.encodeToString(bytes,
                                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                        String accountId = Long.toString(account.hashCode() & 0xffffffffL);
                        listener.onBlzAccountRetrieved(new BlzAccount(accountId, token));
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
    }
}
