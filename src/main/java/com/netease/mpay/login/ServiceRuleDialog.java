/*
 * Shows a modal agreement dialog with privacy text whose trailing service-rule text is a clickable
 * link. Tapping the link only notifies onRuleClick and leaves the dialog open. Agree and refuse
 * each dismiss the dialog and then notify the listener. Every callback is skipped when the
 * listener is null.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.TextSpanHelper;
import com.netease.mpay.widget.UiUtils;

public class ServiceRuleDialog {

    private Activity activity;
    private RuleListener listener;

    public interface RuleListener {
        void onAgree();
        void onRefuse();
        void onRuleClick();
    }

    public ServiceRuleDialog(Activity activity, RuleListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {

        final Dialog dialog = AuthCompatUtils.createAlertDialog(activity, true);
        // Not cancelable, so the back key does not close it and the user has to choose a button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.netease_mpay__confirm_service_rule_dialog);

        // message
        TextView messageView = (TextView) dialog.findViewById(R.id.netease_mpay__alert_message);
        // A transparent highlight stops a tap on the link from painting a colored background.
        messageView.setHighlightColor(UiUtils.getColorCompat(activity.getResources(), android.R.color.transparent));
        final StringBuilder content = new StringBuilder(activity.getString(R.string.netease_mpay__privacy_agreed));
        // Marks where the rule text starts. Example: a 12-character prefix and a 6-character rule
        // make a span from 12 to 18, covering only the rule text.
        int offset = content.length();
        content.append(activity.getString(R.string.netease_mpay__service_rule));
        TextSpanHelper.setTextWithSpans(messageView, content.toString(), new TextSpanHelper.Span(offset, content.length(),
                UiUtils.getColorFromSkin(activity, R.color.netease_mpay__font_h5, true),
                new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The span click does not dismiss the dialog, so the user can read the
                        // rule and still answer.
                        if(listener != null) {
                            listener.onRuleClick();
                        }

                    }
                }));

        // ok
        Button okButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_positive);
        okButton.setText(R.string.netease_mpay__agree);
        okButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Dismissing before notifying keeps the dialog from staying open if the listener
                // starts another screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });

        // cancel
        Button cancelButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_negative);
        cancelButton.setText(R.string.netease_mpay__refuse);
        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Refusal follows the same order as agreement: dismiss first, then notify.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        });
        // Shown only after the text and both buttons are wired.
        dialog.show();
    }
}
