/*
 * Shows SMS login for a mobile number by handing view setup to a UrsSmsLoginPresenter. The mobile
 * string is this page's data, and the listener doubles as the presenter's callback because
 * UrsSmsListener extends it.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.view.login2.UrsSmsLoginPresenter;
import com.netease.mpay.widget.LoginCallbackHost;

public class UrsSmsLoginPage extends BaseLoginPage<String, UrsSmsLoginPage.UrsSmsListener> {
    public interface UrsSmsListener extends LoginPageCallback, UrsSmsLoginPresenter.UrsSmsLoginCallback {
    }

    public UrsSmsLoginPage(Activity activity, String mobile, UrsSmsListener listener, LoginCallbackHost.LoginCallback loginCallback) {
        super(activity, mobile, listener, R.layout.netease_mpay__login_urs_login_sms, loginCallback);
    }

    @Override
    void bindContent() {
        // A new presenter is created on every bindContent call.
        new UrsSmsLoginPresenter(activity, data, listener).showView();
    }
}
