/*
 * A page that hands all of its content to a view made by MobileLoginBaseView.create. Its params
 * and callback types extend MobileLoginBaseView's own init data and listener, so both are passed
 * through unchanged.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.view.login2.MobileLoginBaseView;
import com.netease.mpay.widget.LoginCallbackHost;

import java.util.ArrayList;

public class MobileRelatedLoginPage extends BaseLoginPage<MobileRelatedLoginPage.MobileRelatedLoginParams, MobileRelatedLoginPage.MobileRelatedLoginCallback> {

    public MobileRelatedLoginPage(Activity activity, MobileRelatedLoginParams params, MobileRelatedLoginCallback callback, LoginCallbackHost.LoginCallback loginCallback) {
        super(activity, params, callback, R.layout.netease_mpay__mobile_related_login, loginCallback);
    }

    @Override
    void bindContent() {
        // The view is created and shown on each bindContent call, and no reference to it is kept.
        MobileLoginBaseView.create(activity, data, listener).showView();
    }

    public interface MobileRelatedLoginCallback extends LoginPageCallback, MobileLoginBaseView.LoginListener{
    }

    public static class MobileRelatedLoginParams extends MobileLoginBaseView.LoginInitData{
        public MobileRelatedLoginParams(String defaultMobile, boolean allowAutoLogin, String smsPrompt, ArrayList<AccountInfo.Option> others) {
            super(defaultMobile, allowAutoLogin, smsPrompt, others);
        }
    }
}
