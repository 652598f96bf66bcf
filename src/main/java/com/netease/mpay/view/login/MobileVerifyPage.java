/*
 * A non-cancelable page that shows an SmsVerifyView built from a mobile number and a hasPwd flag.
 * The callback combines the page callback with the view's listener, so one object serves both.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.view.login2.SmsVerifyView;

public class MobileVerifyPage extends BaseLoginPage<MobileVerifyPage.MobileVerifyParams, MobileVerifyPage.MobileVerifyCallback> {

    public MobileVerifyPage(Activity activity, MobileVerifyParams params, MobileVerifyCallback callback) {
        super(activity, params, callback, R.layout.netease_mpay__mobile_verify);
    }

    @Override
    void bindContent() {
        setCancelable(false);
        new SmsVerifyView(activity, data, listener).showView();
    }

    public interface MobileVerifyCallback extends LoginPageCallback, SmsVerifyView.VerifyListener {

    }

    /**
     * Adds no fields; it builds SmsVerifyView's init data under this page's name.
     */
    public static class MobileVerifyParams extends SmsVerifyView.VerifyInitData {
        public MobileVerifyParams(String mobileNumber, boolean hasPwd) {
            super(mobileNumber, hasPwd);
        }
    }

}
