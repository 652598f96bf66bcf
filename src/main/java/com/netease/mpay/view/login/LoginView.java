/*
 * Built from a Builder that stays the page's data, so switchLogin can change the carrier number
 * and link after construction and a later show still uses them. bindContent resets the agreement
 * to unchecked on every show, wires the rule links and buttons, and picks the mode from whether a
 * carrier number is set; showOnePassMode and showPhoneMode only swap which of the two panels is
 * visible. Both login buttons pass through checkAgreed first, but only the one-click button shows
 * the loading view and is disabled, until stopLoading or switchLogin turns it back on.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.config.PairListItem;
import com.netease.mpay.view.widget.ViewToggle;
import com.netease.mpay.widget.LoginCallbackHost;
import com.netease.mpay.widget.SafeClickListener;

/**
 * Mobile login page with two modes: one-click login for the number the carrier reports (with the
 * carrier's own rule link), or a number typed in by hand. A login starts only while the agreement
 * is checked, and the page then waits until stopLoading.
 */
public class LoginView extends BaseLoginPage<LoginView.Builder, LoginView.Listener> {

    public static class Builder {
        /**
         * May be null; the title then keeps the layout's text.
         */
        PairListItem config;
        String preferAccount;
        String reason;
        String mobile;
        String linkTitle;
        String linkUrl;

        public Builder(PairListItem config) {
            this.config = config;
        }

        /**
         * The number the input starts with.
         */
        public Builder setPreferAccount(String preferAccount) {
            this.preferAccount = preferAccount;
            return this;
        }

        /**
         * A line telling why the login is asked for; none is shown when empty.
         */
        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        /**
         * The carrier's number and rule link; with them the page opens in one-click mode.
         */
        public Builder setLink(String mobile, String title, String url) {
            // A non-empty number is enough for one-click mode even without a title or url; an
            // empty title only hides the rule link.
            this.mobile = mobile;
            this.linkTitle = title;
            this.linkUrl = url;
            return this;
        }
    }

    public interface Listener extends LoginPageCallback {
        void onAgreementChecked(boolean agreed);

        boolean isOnePassEnabled();

        void onRelatedLogin();

        void onOtherRuleClick(String url);

        void onPrivacyRuleClick();

        void onServiceRuleClick();

        void onSubmitPhone(String phone);

        void onSwitchLogin();

        void loadImage(ImageView imageView);
    }

    /**
     * Made anew on every show, starting unchecked, so the agreement must be checked again after
     * each show.
     */
    private ViewToggle agreement;
    /**
     * These views are null until the first show; switchLogin and stopLoading check onePassView or
     * loadingView for that.
     */
    private View onePassView;
    private View phoneView;
    private View loadingView;
    private EditText phoneInput;

    public LoginView(Activity activity, Builder builder, Listener listener, LoginCallbackHost.LoginCallback loginCallback) {
        super(activity, builder, listener, R.layout.netease_mpay__one_click_login, loginCallback);
    }

    @Override
    void bindContent() {
        // Back and close are shown on every bind, even if setCancelable(false) was called before.
        setCancelable(true);
        // The listener fills the icon; the page only hands over the view.
        listener.loadImage((ImageView) activity.findViewById(R.id.netease_mpay__one_click_icon));

        TextView title = (TextView) activity.findViewById(R.id.netease_mpay__one_click_title);
        if (null != data.config && !TextUtils.isEmpty(data.config.name)) {
            title.setText(data.config.name);
        }
        TextView reason = (TextView) activity.findViewById(R.id.netease_mpay__one_click_reason);
        reason.setText(data.reason);
        reason.setVisibility(TextUtils.isEmpty(data.reason) ? View.GONE : View.VISIBLE);

        onePassView = activity.findViewById(R.id.netease_mpay__one_click_pass);
        phoneView = activity.findViewById(R.id.netease_mpay__one_click_phone);
        loadingView = activity.findViewById(R.id.netease_mpay__one_click_loading);
        phoneInput = (EditText) activity.findViewById(R.id.netease_mpay__one_click_phone_input);
        // An empty preferAccount leaves the input as the layout has it.
        if (!TextUtils.isEmpty(data.preferAccount)) {
            phoneInput.setText(data.preferAccount);
        }

        // Starts unchecked (false); each toggle is reported through onAgreementChecked, and
        // checkAgreed reads the state back through isExpanded.
        agreement = new ViewToggle(activity.findViewById(R.id.netease_mpay__rule_selected),
                activity.findViewById(R.id.netease_mpay__rule_unselected), false)
                .setListener(new ViewToggle.ToggleListener() {
                    @Override
                    public void onToggle(boolean agreed) {
                        listener.onAgreementChecked(agreed);
                    }
                });
        activity.findViewById(R.id.netease_mpay__privacy_rule).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onPrivacyRuleClick();
            }
        });
        activity.findViewById(R.id.netease_mpay__service_rule).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onServiceRuleClick();
            }
        });
        activity.findViewById(R.id.netease_mpay__other_rule).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Sends data.linkUrl as it is at click time; in phone mode the link is hidden, and
                // the url may be null.
                listener.onOtherRuleClick(data.linkUrl);
            }
        });

        activity.findViewById(R.id.netease_mpay__one_click_login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (checkAgreed()) {
                    // Loading starts before the listener call, so a quick failure that calls
                    // stopLoading inside onRelatedLogin is not overwritten.
                    startLoading();
                    listener.onRelatedLogin();
                }
            }
        });
        activity.findViewById(R.id.netease_mpay__one_click_submit).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (checkAgreed()) {
                    // No loading state here: the submit button stays enabled while the number is
                    // handled.
                    listener.onSubmitPhone(phoneInput.getText().toString().trim());
                }
            }
        });
        // Another number: the typed-in mode; back to one-click only through a new carrier check.
        activity.findViewById(R.id.netease_mpay__one_click_other_mobile).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showPhoneMode();
            }
        });
        View switchLogin = activity.findViewById(R.id.netease_mpay__one_click_switch_login);
        // Shown only when isOnePassEnabled holds at bind time.
        switchLogin.setVisibility(listener.isOnePassEnabled() ? View.VISIBLE : View.GONE);
        switchLogin.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onSwitchLogin();
            }
        });
        // Other accounts: the same way out as the close button.
        activity.findViewById(R.id.netease_mpay__one_click_switch_account).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onNavigateBack();
            }
        });

        // The mode depends on the carrier number alone: null or empty gives the typed-in mode.
        if (TextUtils.isEmpty(data.mobile)) {
            showPhoneMode();
        } else {
            showOnePassMode();
        }
    }

    private boolean checkAgreed() {
        // When the toggle is not set, an error is shown and no login starts.
        if (agreement.isExpanded()) {
            return true;
        }
        listener.showError(activity.getString(R.string.netease_mpay__agree_rule_to_login));
        return false;
    }

    private void showOnePassMode() {
        ((TextView) activity.findViewById(R.id.netease_mpay__one_click_mobile)).setText(ContactUtils.getLocalPhone(data.mobile));
        TextView otherRule = (TextView) activity.findViewById(R.id.netease_mpay__other_rule);
        otherRule.setText(data.linkTitle);
        // The rule link shows only with a title; showPhoneMode hides the same view again.
        otherRule.setVisibility(TextUtils.isEmpty(data.linkTitle) ? View.GONE : View.VISIBLE);
        phoneView.setVisibility(View.GONE);
        onePassView.setVisibility(View.VISIBLE);
    }

    private void showPhoneMode() {
        // Hides the carrier's rule link, which goes with the one-click number only.
        activity.findViewById(R.id.netease_mpay__other_rule).setVisibility(View.GONE);
        onePassView.setVisibility(View.GONE);
        phoneView.setVisibility(View.VISIBLE);
    }

    /**
     * One-click mode for the number a new carrier check gave.
     */
    public void switchLogin(String mobile, String title, String url) {
        // The builder changes first, so a page not yet shown opens in one-click mode with these
        // values on its first show, given a non-empty mobile.
        data.setLink(mobile, title, url);
        // onePassView is set only by bindContent, so this tells whether the page has been shown.
        if (null != onePassView) {
            // Ends any wait left from an earlier one-click attempt before the new number is shown.
            stopLoading();
            showOnePassMode();
        }
    }

    private void startLoading() {
        // Disabling the one-click button blocks a second login while the first runs.
        loadingView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.netease_mpay__one_click_login).setEnabled(false);
    }

    /**
     * Ends the wait of a one-click login, so it can be tried again.
     */
    public void stopLoading() {
        // Before the first show there is nothing to reset.
        if (null == loadingView) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__one_click_login).setEnabled(true);
    }
}
