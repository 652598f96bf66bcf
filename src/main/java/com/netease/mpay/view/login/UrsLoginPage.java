/*
 * UrsLoginParams and UrsLoginListener only extend their login2 counterparts, so this page's data
 * and listener can be passed to the login2 page without conversion. Every bindContent call builds
 * a fresh login2 page.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.widget.LoginCallbackHost;

/**
 * Shell page that hands its view setup to the login2 UrsLoginPage, using this page's data and
 * listener.
 */
public class UrsLoginPage extends BaseLoginPage<UrsLoginPage.UrsLoginParams, UrsLoginPage.UrsLoginListener> {
    public static class UrsLoginParams extends com.netease.mpay.view.login2.UrsLoginPage.UrsLoginData {
        public UrsLoginParams(boolean hasPassword, String mobile) {
            super(hasPassword, mobile);
        }
    }

    public interface UrsLoginListener extends LoginPageCallback, com.netease.mpay.view.login2.UrsLoginPage.UrsLoginListener {
    }

    public UrsLoginPage(Activity activity, UrsLoginParams params, UrsLoginListener listener, LoginCallbackHost.LoginCallback callback) {
        // The login callback goes to the base constructor together with the layout. It is not
        // passed on to the login2 page.
        super(activity, params, listener, R.layout.netease_mpay__login_urs_login, callback);
    }

    @Override
    void bindContent() {
        new com.netease.mpay.view.login2.UrsLoginPage(activity, data, listener).showView();
    }
}
