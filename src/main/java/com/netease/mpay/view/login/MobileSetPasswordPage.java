/*
 * A non-cancelable page whose only content is a SetPassView built from the account number string;
 * the callback also serves as that view's listener.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.view.login2.SetPassView;

public class MobileSetPasswordPage extends BaseLoginPage<String, MobileSetPasswordPage.MobileSetPasswordCallback> {

    public MobileSetPasswordPage(Activity activity, String accountNuber, MobileSetPasswordCallback listener) {
        super(activity, accountNuber, listener, R.layout.netease_mpay__mobile_set_pass);
    }

    @Override
    void bindContent() {
        setCancelable(false);
        new SetPassView(activity, data, listener).showView();
    }

    public interface MobileSetPasswordCallback extends LoginPageCallback, SetPassView.SetPassListener {

    }

}
