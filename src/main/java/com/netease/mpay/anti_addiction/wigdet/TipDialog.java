/*
 * Builds the module's notice dialogs: a padded TextView whose message goes through
 * NtSdkTagParser.parse and bind, inside an AlertDialog that can't be cancelled. Both overloads end
 * in the eight-argument show, which returns the shown dialog, or null when the activity is already
 * destroyed.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.mpay.anti_addiction.ViewUtils;
import com.netease.mpay.widget.UiUtils;

/**
 * The module's notice dialogs: a title, a rich text (see NtSdkTagParser) and one or two buttons.
 * They can't be cancelled; only a button closes them.
 */
public class TipDialog {

    public static AlertDialog show(Activity activity, String title, String message, String button,
                                   DialogInterface.OnClickListener listener) {
        // One-button form: only the right, positive button is set, and message links go to the
        // default listener.
        return show(activity, title, message, null, null, null, button, listener);
    }

    /**
     * The left button is the negative one, the right the positive; a button without text is left
     * out. Links in the message go to clickListener, or to the game's callback when it is null.
     */
    public static AlertDialog show(Activity activity, String title, String message,
                                   NtSdkTagParser.OnSpanClickListener clickListener,
                                   String leftString, DialogInterface.OnClickListener leftListener,
                                   String rightString, DialogInterface.OnClickListener rightListener) {
        if (UiUtils.isActivityDestroyed(activity)) {
            // Callers must handle null here, since no dialog is made for a destroyed activity.
            return null;
        }
        TextView messageView = new TextView(activity);
        int padding = ViewUtils.Dimension.dpToPx(activity, 20.0F);
        // The top padding is half the side padding and the bottom padding is zero. At a density of
        // 2, for example, 20 dp is 40 px on the sides and 20 px on top.
        messageView.setPadding(padding, padding / 2, padding, 0);
        NtSdkTagParser.bind(NtSdkTagParser.parse(message), SkinColorProviders.getFontH22Provider(activity),
                new NtSdkTagParser.TagViewBinder(messageView, clickListener));

        // Back and outside taps don't dismiss the dialog. A caller must therefore give at least
        // one button text, or the user has no way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(messageView).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Empty or null button texts are skipped, so passing no text is how a button is left out.
        if (!TextUtils.isEmpty(leftString)) {
            builder.setNegativeButton(leftString, leftListener);
        }
        if (!TextUtils.isEmpty(rightString)) {
            builder.setPositiveButton(rightString, rightListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
