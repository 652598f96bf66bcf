/*
 * Sends a password through a ShortPayPwdTicket request and reports the outcome through two hooks
 * for subclasses to override. The base versions of both hooks do nothing.
 */
package com.netease.epay.sdk.psw.setpwd;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.psw.validation.ShortPayPwdTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class SetPwdRequestBase {

    public void submitPassword(FragmentActivity activity, final String password) {
        Train.get(new ShortPayPwdTicket(password)).of(activity).exe(new IReceiver() {

            @Override
            protected void success(Object respData) {
                // The response data is not passed on; the hook only signals success.
                onSetPwdSuccess();
            }

            @Override
            protected boolean fall(NewBaseResponse resp, OtherCase which) {
                // The failure hook gets the server code and description before the default failure
                // handling runs.
                onSetPwdFail(resp.retcode, resp.retdesc);
                return super.fall(resp, which);
            }
        });
    }

    protected void onSetPwdSuccess() {
        // override if you want to handle the result
    }

    protected void onSetPwdFail(String retcode, String retdesc) {
        // override if you want to handle the result
    }
}
