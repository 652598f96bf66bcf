/*
 * Builds the one-tap login screen: the account name and avatar, a login button, an "other login"
 * link, and an agreement sentence whose linked parts open the protocol, privacy and service rules.
 * A ViewToggle holds the agreement checkbox, where expanded means agreed. Login reaches
 * listener.onLogin only while the toggle is expanded; otherwise an error message is shown. Taps on
 * the checkbox area or the sentence flip the toggle and report the new state through
 * onRuleChanged. showView resets the toggle to unchecked each time the page appears.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.view.widget.ViewToggle;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.TextSpanHelper;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;

public class OnePassPage extends BaseLoginView<OnePassPage.OnePassData, OnePassPage.OnePassListener> {
    /**
     * Input for the page. protocolName and protocolUrl are optional: an empty protocolName leaves
     * the protocol link and its separator out of the agreement sentence.
     */
    public static class OnePassData {
        private String protocolName;
        private String protocolUrl;
        private String accountName;

        public OnePassData(String accountName, String protocolName, String protocolUrl) {
            this.accountName = accountName;
            this.protocolName = protocolName;
            this.protocolUrl = protocolUrl;
        }
    }

    /**
     * Agreement state, where expanded means agreed. It stays null until setupAgreement runs, which
     * is why showView checks it.
     */
    private ViewToggle toggle;

    public OnePassPage(Activity activity, OnePassData data, OnePassListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_one_pass), data, listener);
    }

    /**
     * Wires the checkbox and builds the agreement sentence as one string plus a list of span
     * ranges, each range tied to a rule type that RuleClickListener uses to pick what to open.
     */
    private void setupAgreement() {
        View agreeBox = rootView.findViewById(R.id.netease_mpay__privacy_checkbox_content);
        SafeClickListener ruleBoxClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Flips the agreed state and then reports the new value, so the checkbox region
                // and the sentence both behave as one checkbox.
                toggle.setExpanded(!toggle.isExpanded());
                listener.onRuleChanged(toggle.isExpanded());
            }
        };

        agreeBox.setOnClickListener(ruleBoxClickListener);

        int colorRuleUnchcecked = UiUtils.getColorFromSkin(activity, R.color.netease_mpay__font_h13, true);
        ArrayList<TextSpanHelper.Span> spanList = new ArrayList<>();
        // Each span records the builder length before and after its append, giving [start, end)
        // offsets. For example, a 6-character prefix followed by a 4-character protocol name gives
        // a first span of 6 to 10, whatever length the localized strings have.
        StringBuilder builder = new StringBuilder(activity.getString(R.string.netease_mpay__privacy_agreed));

        // Only the protocol segment is conditional; the privacy and service segments are always
        // appended, with the separator placed between segments.
        if (!TextUtils.isEmpty(data.protocolName)) {
            int start = builder.length();
            builder.append(data.protocolName);
            // Rule type 1 makes RuleClickListener open data.protocolUrl.
            spanList.add(new TextSpanHelper.Span(start, builder.length(), colorRuleUnchcecked, new RuleClickListener(1)));
            builder.append(activity.getString(R.string.netease_mpay__ji));
        }
        {
            int start = builder.length();
            builder.append(activity.getString(R.string.netease_mpay__privacy_rule_text));
            // Rule type 3 routes to onPrivacyRuleClick.
            spanList.add(new TextSpanHelper.Span(start, builder.length(), colorRuleUnchcecked, new RuleClickListener(3)));
            builder.append(activity.getString(R.string.netease_mpay__ji));
        }
        {
            int start = builder.length();
            builder.append(activity.getString(R.string.netease_mpay__service_rule));
            // Rule type 2 routes to onServiceRuleClick. This segment is last, so it gets no
            // trailing separator.
            spanList.add(new TextSpanHelper.Span(start, builder.length(), colorRuleUnchcecked, new RuleClickListener(2)));
        }

        TextView ruleTextView = (TextView) rootView.findViewById(R.id.netease_mpay__agree_rule);
        // The whole sentence shares the checkbox click handler.
        ruleTextView.setOnClickListener(ruleBoxClickListener);
        // A transparent highlight stops link taps from painting a coloured selection background
        // over the sentence.
        ruleTextView.setHighlightColor(UiUtils.getColorCompat(activity.getResources(), android.R.color.transparent));
        TextSpanHelper.setTextWithSpans(ruleTextView, builder.toString(), spanList.toArray(new TextSpanHelper.Span[0]));

        // The toggle starts unchecked. Its own listener forwards state changes to onRuleChanged.
        toggle = new ViewToggle(rootView.findViewById(R.id.netease_mpay__rule_selected), rootView.findViewById(R.id.netease_mpay__rule_unselected), false)
                .setListener(new ViewToggle.ToggleListener() {
                    @Override
                    public void onToggle(boolean expand) {
                        listener.onRuleChanged(expand);
                    }
                });
    }

    @Override
    void initViews() {
        // The page only hands over the ImageView; the listener fills in the avatar.
        listener.setAccountIcon((ImageView) rootView.findViewById(R.id.netease_mpay__account_icon));
        ((TextView) rootView.findViewById(R.id.netease_mpay__account)).setText(data.accountName);
        rootView.findViewById(R.id.netease_mpay__login).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Login is gated on agreement: without it, the page shows an error through the
                // LoginErrorListener side and does not call onLogin.
                if (toggle.isExpanded()) {
                    listener.onLogin();
                } else {
                    listener.showError(activity.getString(R.string.netease_mpay__agree_rule_to_login));
                }
            }
        });
        rootView.findViewById(R.id.netease_mpay__login_with_other).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onOtherLogin();
            }
        });

        // Creates the toggle that the login handler and showView read.
        setupAgreement();
    }

    @Override
    public void showView() {
        super.showView();
        // Every showing clears agreement, so the user has to agree again. The null check covers a
        // call made before setupAgreement has built the toggle.
        if (null != toggle) {
            toggle.setExpanded(false);
        }
    }

    public interface OnePassListener extends LoginErrorListener {
        void onLogin();

        void setAccountIcon(ImageView icon);

        void openUrl(String key);

        void onRuleChanged(boolean isSelected);

        void onOtherLogin();

        void onPrivacyRuleClick();

        void onServiceRuleClick();
    }

    // ruleType: 1 = protocol link, 2 = service rule, 3 = privacy rule
    private class RuleClickListener extends SafeClickListener {
        int ruleType;

        private RuleClickListener(int ruleType) {
            this.ruleType = ruleType;
        }

        @Override
        public void onSafeClick(View v) {
            // With no listener, link taps do nothing.
            if (listener == null) {
                return;
            }
            // Rule types other than 1, 2 and 3 fall through and do nothing.
            if (1 == ruleType) {
                listener.openUrl(data.protocolUrl);
            } else if (2 == ruleType) {
                listener.onServiceRuleClick();
            } else if (3 == ruleType) {
                listener.onPrivacyRuleClick();
            }
        }
    }
}
