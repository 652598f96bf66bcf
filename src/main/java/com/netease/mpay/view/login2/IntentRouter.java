/*
 * Binds the mobile-first part found in the activity: the row for the recent account, the
 * forgotten-password link and a content area. initViews hides the content area until the subclass
 * calls setContentShown. Taps go to the RouteTarget listener, which also decides whether the link
 * is shown.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.config.KeyValue;
import com.netease.mpay.widget.SafeClickListener;

/**
 * Base of the first login parts that put the mobile login on top: the mobile account logged in
 * before, if any, logs in again with its token; below it the subclass fills the content area
 * with the other channels.
 */
public abstract class IntentRouter<D extends AccountTypesData<D>, L extends IntentRouter.RouteTarget> extends BaseLoginView<D, L> {

    public IntentRouter(Activity activity, D data, L listener) {
        // The root is looked up in the activity, so this part's layout must already be in the
        // activity when the part is constructed.
        super(activity, activity.findViewById(R.id.netease_mpay__login_prefer_mobile), data, listener);
    }

    @Override
    void initViews() {
        View accountItem = rootView.findViewById(R.id.netease_mpay__login_prefer_mobile_account);
        final KeyValue account = data.getRecentAccount();
        // With no earlier account the row is set to GONE, so it takes no room rather than leaving
        // a blank gap.
        if (null == account) {
            accountItem.setVisibility(View.GONE);
        } else {
            accountItem.setVisibility(View.VISIBLE);
            ((TextView) accountItem.findViewById(R.id.netease_mpay__login_username)).setText(ContactUtils.getLocalPhone(account.key));
            accountItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The captured account is the one read during initViews, even if the data
                    // changes afterwards.
                    listener.onTokenLogin(account.value);
                }
            });
        }

        View forgotPassword = rootView.findViewById(R.id.netease_mpay__login_forget_password);
        forgotPassword.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onForgotPassword();
            }
        });
        // The forgotten-password link belongs with the rule line; both go when the rule is hidden.
        forgotPassword.setVisibility(listener.shouldHideRule() ? View.GONE : View.VISIBLE);
        // Every initViews leaves the content area hidden, and it stays hidden until the subclass
        // calls setContentShown(true).
        setContentShown(false);
    }

    /**
     * Shows or hides the content area the subclass fills.
     */
    protected void setContentShown(boolean shown) {
        rootView.findViewById(R.id.netease_mpay__login_prefer_mobile_content).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Where the mobile part sends the user: a token login for the account shown, or the
     * forgotten-password flow.
     */
    public interface RouteTarget extends LoginErrorListener {
        /**
         * Receives the value of the recent account entry.
         */
        void onTokenLogin(String token);

        boolean shouldHideRule();

        void onForgotPassword();
    }
}
