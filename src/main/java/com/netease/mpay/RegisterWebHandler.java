/*
 * Opens the account registration page in a web view. onCreate sets the registration title and
 * starts an ECardPayRequest built from the AuthIntent parsed from the launching Intent, and the
 * web view parameters come from that request's args.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.widget.webview.WebViewActivity;

/**
 * Loads the game account registration web page.
 */
public class RegisterWebHandler extends WebViewActivity {
    private Resources resources;

    public RegisterWebHandler(final FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before showRegisterTitle runs, since that method reads it.
        resources = activity.getResources();
        showRegisterTitle();
        startRegister();
    }

    private void startRegister() {
        // Guest-bind requests use GUEST_BIND_URS and all others use REGIST_URS. withLogin gets a
        // null first argument, the designated uid and the guest flag.
        startRequest(new ECardPayRequest(activity, ((AuthIntent)request).getGameId(), ((AuthIntent)request).getUserType(),
                ((AuthIntent)request).isGuestBind ? ECardPayRequest.ECardPayType.GUEST_BIND_URS
                : ECardPayRequest.ECardPayType.REGIST_URS)
                .withLogin(null, ((AuthIntent)request).designatedUid, ((AuthIntent)request).isGuestBind));
    }

    private void showRegisterTitle() {
        super.setTitle(resources.getString(R.string.netease_mpay__login_registration_title));
    }

    protected AuthIntent createLoginParams(final Intent request) {
        return new AuthIntent(request);
    }

    @Override
    protected GameIntent parseIntent(final Intent request) {
        return createLoginParams(request);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(((AuthIntent)request).getArgs());
    }
}
