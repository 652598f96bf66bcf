/*
 * Account chooser for at most one related account, using two fixed rows instead of a list. The
 * local mobile row is always bound, and the related row is bound only when the account list has an
 * entry.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;

class SingleRelatedLoginView extends MobileLoginBaseView<MobileLoginBaseView.LoginInitData, MobileLoginBaseView.LoginListener> {
    SingleRelatedLoginView(Activity context, LoginInitData data, LoginListener listener) {
        super(context, context.findViewById(R.id.netease_mpay__login_mobile_single_related), data, listener);
    }

    @Override
    void bindContent() {
        View localAccountItem = rootView.findViewById(R.id.netease_mpay__login_mobile_item);
        bindAccountItem(localAccountItem, 7, data.title, data.isNewUser, null, false);

        // Only the first entry is used, and with a null or empty list the related row is left
        // unbound.
        AccountInfo.Option primaryRelatedAccount = (null != data.accounts
                && data.accounts.size() > 0)
                ? data.accounts.get(0)
                : null;
        if (null != primaryRelatedAccount) {
            View secondaryRelatedAccountItem = rootView.findViewById(R.id.netease_mpay__login_related_item);
            bindAccountItem(secondaryRelatedAccountItem, primaryRelatedAccount.loginType, primaryRelatedAccount.username, false, primaryRelatedAccount.relationId, false);
        }
    }
}
