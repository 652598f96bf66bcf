/*
 * Handles a fresh prefetch when the user asks to switch login. A number and an operator with a
 * known link switch the view to that number. A missing number, a missing operator or an operator
 * without a link each show the same failure toast.
 */
package com.netease.mpay;

import android.text.TextUtils;

import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.login.MobilePrefetchTask;

class SwitchLoginCallback implements MobilePrefetchTask.PrefetchCallback {
    final OneClickLoginListener listener;

    SwitchLoginCallback(OneClickLoginListener oneClickLoginListener) {
        this.listener = oneClickLoginListener;
    }

    @Override
    public void onResult(boolean prefetched, String mobile, String operator) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(operator)) {
            this.listener.outer.toast(this.listener.outer.activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
            return;
        }
        ServerConfig.LinkInfo link = this.listener.outer.phoneRegionResolver.getLink(operator);
        if (link != null) {
            this.listener.outer.loginView.switchLogin(mobile, link.title, link.url);
        } else {
            this.listener.outer.toast(this.listener.outer.activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
        }
    }
}
