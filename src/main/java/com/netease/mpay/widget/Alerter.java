/*
 * Shows the SDK's dialogs and a small floating alert window for one Context: scrolling popup text,
 * a list chooser, a rich-text dialog with tappable spans, and message dialogs with up to two
 * buttons. The message-dialog methods all end in showMessageDialogWithLayout. When a dialog cannot
 * be shown, the listener-taking methods run one callback instead so the caller's flow still moves
 * on. The cause can be empty input, a null context, a destroyed Activity, or an exception while
 * building. The callback tried first is cancelCallback, then the negative listener, then the
 * positive listener, and the dialog argument is null. Each dialog reads the instance fields
 * dismissOnClick and useSkin, and message dialogs also read the stat tags.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.SkinColorProviders;
import com.netease.mpay.skin.SkinInflater;
import com.netease.mpay.widget.alertwindow.AlertWindowManager;
import com.netease.mpay.widget.alertwindow.AlertWindowContent;

public class Alerter {
    /**
     * Gets the url carried by a rich-text span when that span is tapped in showRichTextDialog.
     */
    public interface FFRulesListener {
        void onFfRulesClicked(String url);
    }

    /**
     * Tried first in the fallback chain when a dialog cannot be shown. It is also run when a
     * cancelable dialog is cancelled.
     */
    public interface CancelCallback {
        void onCancel2();
    }

    /**
     * Input for showRichTextDialog. text must be non-empty or the dialog falls back. The listener
     * is optional and can be chained after construction.
     */
    public static class RichTextParams {
        String text;
        FFRulesListener ffRulesListener;

        public RichTextParams(String text) {
            this.text = text;
            this.ffRulesListener = null;
        }

        public RichTextParams withFfRulesListener(FFRulesListener ffRulesListener) {
            this.ffRulesListener = ffRulesListener;
            return this;
        }
    }

    /**
     * Click logging happens only when statTag is non-empty. Only buttons of dialogs built by
     * showMessageDialogWithLayout log clicks, and they pass the positive or negative tag as the
     * second value.
     */
    private String statTag;
    private String positiveStatTag;
    private String negativeStatTag;

    private Context context;

    /**
     * When false, list items, the list cancel button, the rich-text realname span and the dialog
     * buttons leave the dialog open, and the caller must dismiss it.
     */
    private boolean dismissOnClick;

    /**
     * Starts true and can only be turned off, through disableSkin. It selects the skinned dialog
     * creation, the skin inflater factory and the skinned single-button background.
     */
    private boolean useSkin;

    public Alerter(Context context) {
        this(context, true);
    }

    public Alerter(Context context, boolean dismissOnClick) {
        this.context = context;
        this.dismissOnClick = dismissOnClick;
        this.useSkin = true;
    }

    /**
     * rid_layout is set as the content view, and the other three ids are looked up inside it. Any
     * negative id, a null or empty content array, or an empty first line makes the method return
     * without showing anything. No callback exists here, so a failure is only logged.
     */
    private void showPopup(String title, String[] content, int rid_layout, int rid_dialog, int rid_title, int rid_container) {
        boolean validParams = !(content == null || content.length < 1 || TextUtils.isEmpty(content[0])
                || rid_layout < 0 || rid_dialog < 0 || rid_title < 0 || rid_container < 0 || context == null);

        if (!validParams || (context instanceof Activity && UiUtils.isActivityDestroyed((Activity) context))) {
            return;
        }

        try {
            Dialog dialog = AuthCompatUtils.createAlertDialog(context, useSkin);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            // The content view must be set before any findViewById below, or every lookup returns
            // null.
            dialog.setContentView(rid_layout);

            // Copies the layout root's declared width and height onto the window so the window
            // takes that size. If the root view or its params are missing, the window keeps its
            // default size.
            LinearLayout mainView = (LinearLayout) dialog.findViewById(rid_dialog);
            ViewGroup.LayoutParams params = null;
            if (mainView != null) {
                params = mainView.getLayoutParams();
            }

            if (params != null) {
                dialog.getWindow().setLayout(params.width, params.height);
            }

            TextView titleView = (TextView) dialog.findViewById(rid_title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }

            // Each line is followed by a blank line, so {"a", "b"} becomes "a\n\nb\n\n".
            StringBuffer content_string = new StringBuffer();
            for (String line : content) {
                content_string.append(line).append("\n\n");
            }
            TextView textView = (TextView) dialog.findViewById(rid_container);
            // Lets long text scroll inside the TextView instead of growing the dialog.
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setText(content_string.toString());
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.log(e);
        } catch (IllegalArgumentException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    public void showPopupDialog(String title, String[] content) {
        showPopup(title, content, R.layout.netease_mpay__login_popup_dialog, R.id.netease_mpay__login_alert_dialog, R.id.netease_mpay__alert_title, R.id.netease_mpay__text_container);
    }

    public void showPayPopupDialog(String title, String[] content) {
        showPopup(title, content, R.layout.netease_mpay__pay_popup_dialog, R.id.netease_mpay__pay_alert_dialog, R.id.netease_mpay__alert_title, R.id.netease_mpay__text_container);
    }

    /**
     * Shows the floating window at offset 0, 0.
     */
    public void showToast(String text) {
        showAlertWindow(text, 0, 0);
    }

    /**
     * Empty or null text returns at once. The captured x and y are reported through the content
     * object, and the manager asks that object for the view through createView.
     */
    public void showAlertWindow(final String text, final int x, final int y) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        AlertWindowManager manager = new AlertWindowManager(context);
        AlertWindowContent content = new AlertWindowContent() {
            @Override
            public int getX() {
                return x;
            }

            @Override
            public int getY() {
                return y;
            }

            @Override
            public View createView() {
                LayoutInflater inflater = LayoutInflater.from(context);
                // The skin factory is installed before inflate so that it takes part in building
                // this layout. useSkin is read when createView runs, not when showAlertWindow is
                // called.
                if (useSkin) {
                    SkinInflater.installFactory(inflater, new SkinInflater());
                }
                View view = inflater.inflate(R.layout.netease_mpay__widget_alerter_window, null, false);
                TextView textView = (TextView) view.findViewById(R.id.netease_mpay__widget_alert_window_text);
                textView.setText(text);
                return view;
            }
        };
        manager.show(content);
    }

    /**
     * The title becomes the message body and the message becomes the positive button label. The
     * button has no listener.
     */
    public void showAlert(String title, String message) {
        showMessageDialog(title, message, null, null, null, true);
    }


    /**
     * When the list is null or empty, the context is null, the Activity is destroyed, or building
     * throws, the listener gets (null, 0). The null dialog argument is what separates this from a
     * real tap on the first item.
     */
    public void showListDialog(final String[] list, final DialogInterface.OnClickListener listener) {
        if (list == null || list.length <= 0 || context == null) {
            if (listener != null) {
                listener.onClick(null, 0);
            }
            return;
        } else if (context instanceof Activity && UiUtils.isActivityDestroyed((Activity) context)) {
            if (listener != null) {
                listener.onClick(null, 0);
            }
            return;
        }
        try {
            final Dialog dialog = AuthCompatUtils.createAlertDialog(context, useSkin);
            dialog.setContentView(R.layout.netease_mpay__login_alert_dialog_list);

            LinearLayout listView = (LinearLayout) dialog.findViewById(R.id.netease_mpay__alert_list);
            for (int i = 0; i < list.length; i++) {
                // Each click handler gets its own final copy of the position, so item i reports i.
                final int index = i;
                View itemView = LayoutInflater.from(context).inflate(R.layout.netease_mpay__login_alert_dialog_list_item, null, false);
                TextView textView = (TextView) itemView.findViewById(R.id.netease_mpay__alert_list_item_text);
                textView.setText(list[i]);

                itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The listener runs before the optional dismiss, so it sees the dialog
                        // still showing.
                        listener.onClick(dialog, index);
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });

                listView.addView(itemView);
            }

            // The cancel button never calls the listener, so cancelling sends no result at all.
            // With dismissOnClick false it does nothing.
            Button cancelButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_cancel);
            cancelButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.log(e);
            if (listener != null) {
                listener.onClick(null, 0);
            }
        } catch (IllegalArgumentException e) {
            Logger.log(e);
            if (listener != null) {
                listener.onClick(null, 0);
            }
        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                listener.onClick(null, 0);
            }
        }
    }

    /**
     * Shows the dialog and returns it. Returns null after running the fallback callback when params
     * or text are empty, the context is missing, the Activity is destroyed, or construction throws.
     */
    public Dialog showRichTextDialog(String title, RichTextParams params,
                                     String positive, final DialogInterface.OnClickListener positiveListener,
                                     String negative, final DialogInterface.OnClickListener negativeListener,
                                     boolean cancelable,
                                     final CancelCallback cancelCallback
    ) {
        boolean validParams = !(params == null || TextUtils.isEmpty(params.text) || context == null);
        if (!validParams || (context instanceof Activity && UiUtils.isActivityDestroyed((Activity) context))) {
            // Only one callback runs, chosen in the order cancelCallback, negative, positive. The
            // others are skipped even when they are non-null.
            if (cancelCallback != null) {
                cancelCallback.onCancel2();
            } else if (negativeListener != null) {
                negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            } else if (positiveListener != null) {
                positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return null;
        }

        try {
            final Dialog dialog = AuthCompatUtils.createAlertDialog(context, useSkin);
            // This controls whether Back or similar input can cancel the dialog. The cancel
            // listener further down is attached only when this is true.
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.netease_mpay__login_alert_rich_text_dialog);

            TextView titleView = (TextView) dialog.findViewById(R.id.netease_mpay__alert_title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }

            TextView messageView = (TextView) dialog.findViewById(R.id.netease_mpay__alert_message);
            // Of the span types, a realname span only dismisses (when dismissOnClick), an FF rules
            // span forwards its url to the params listener, and a URS realname span is ignored.
            NtSdkTagParser.TagViewBinder binder =
                    new NtSdkTagParser.TagViewBinder(messageView, new NtSdkTagParser.OnSpanClickListener() {
                        @Override
                        public void onRealnameClicked() {
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFFRulesClicked(String url) {
                            if (params.ffRulesListener != null) {
                                params.ffRulesListener.onFfRulesClicked(url);
                            }
                        }

                        @Override
                        public void onUrsRealnameClicked(String realNameStr) {
                        }
                    });
            // The text is parsed into tagged segments and rendered into messageView, with colours
            // from the font provider. The binder routes span taps to the listener above.
            NtSdkTagParser.render(NtSdkTagParser.parse(params.text), // 富文本解析
                    SkinColorProviders.getFontH22Provider(context),
                    binder);

            Button positiveButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_positive);
            // A null label hides the button and the divider, but an empty string still shows an
            // empty button, because only null is tested.
            if (positive != null) {
                positiveButton.setText(positive);
                positiveButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.netease_mpay__alert_btn_divider).setVisibility(View.GONE);
            }

            Button negativeButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_negative);
            if (negative != null) {
                negativeButton.setText(negative);
                negativeButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.netease_mpay__alert_btn_divider).setVisibility(View.GONE);
            }

            // When the dialog is cancelled rather than closed by a button, cancelCallback is
            // called. It is never attached to a non-cancelable dialog.
            if (cancelable && cancelCallback != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelCallback.onCancel2();
                    }
                });
            }

            // When only one button remains, the divider is hidden and that button gets the
            // single-button background. If both labels are null, the first branch runs and both
            // buttons stay hidden.
            View divider = dialog.findViewById(R.id.netease_mpay__alert_btn_divider);
            if (positive == null) {
                divider.setVisibility(View.GONE);
                UiUtils.setBackgroundResourceWithSkin(context, negativeButton, R.drawable.netease_mpay__btn_02, useSkin);
            } else if (negative == null) {
                divider.setVisibility(View.GONE);
                UiUtils.setBackgroundResourceWithSkin(context, positiveButton, R.drawable.netease_mpay__btn_02, useSkin);
            }

            dialog.show();
            return dialog;
        } catch (WindowManager.BadTokenException e) {
            Logger.log(e);
        } catch (IllegalArgumentException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
        // Reached only after an exception, and runs the same fallback chain as invalid input.
        if (cancelCallback != null) {
            cancelCallback.onCancel2();
        } else if (negativeListener != null) {
            negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        } else if (positiveListener != null) {
            positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
        return null;
    }

    /**
     * A message dialog with no cancel callback, so a failure falls back to the negative or
     * positive listener.
     */
    public Dialog showMessageDialog(String title,
                                    String positive, final DialogInterface.OnClickListener positiveListener,
                                    String negative, final DialogInterface.OnClickListener negativeListener,
                                    boolean cancelable) {
        return showCancelableMessageDialog(title, positive, positiveListener, negative, negativeListener, cancelable, null);
    }

    /**
     * message is used as the positive button label, and listener receives that button's click.
     */
    public void showAlertWithListener(String title, String message, final DialogInterface.OnClickListener listener) {
        showMessageDialog(title, message, listener, null, null, true);
    }

    /**
     * Only the title is checked. When it is empty, listener gets BUTTON_POSITIVE with a null
     * dialog in place of a tap, and no dialog appears. The dialog it shows cannot be cancelled.
     */
    public void showAlertIfNotEmpty(String title, String message, final DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return;
        }
        showMessageDialog(title, message, listener, null, null, false);
    }


    /**
     * Uses the default layout.
     */
    public Dialog showCancelableMessageDialog(String title,
                                              String positive, final DialogInterface.OnClickListener positiveListener,
                                              String negative, final DialogInterface.OnClickListener negativeListener,
                                              boolean cancelable,
                                              final CancelCallback cancelCallback
    ) {
        return showMessageDialogWithLayout(title, positive, positiveListener, negative, negativeListener, cancelable, cancelCallback, null);
    }

    /**
     * title is the message body, and there is no separate title view. layoutRes null selects the
     * default layout, and any custom layout must contain the same view ids. Shows the dialog and
     * returns it, or null after the fallback callback.
     */
    public Dialog showMessageDialogWithLayout(String title,
                                              String positive, final DialogInterface.OnClickListener positiveListener,
                                              String negative, final DialogInterface.OnClickListener negativeListener,
                                              boolean cancelable,
                                              final CancelCallback cancelCallback,
                                              Integer layoutRes
    ) {
        // A null context and an empty title share this fallback. The destroyed-Activity branch
        // below runs the same chain.
        if (TextUtils.isEmpty(title) || context == null) {
            if (cancelCallback != null) {
                cancelCallback.onCancel2();
            } else if (negativeListener != null) {
                negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            } else if (positiveListener != null) {
                positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return null;
        } else if (context instanceof Activity && UiUtils.isActivityDestroyed((Activity) context)) {
            if (cancelCallback != null) {
                cancelCallback.onCancel2();
            } else if (negativeListener != null) {
                negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            } else if (positiveListener != null) {
                positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return null;
        }

        try {
            final Dialog dialog = AuthCompatUtils.createAlertDialog(context, useSkin);
            dialog.setCancelable(cancelable);
            // A custom layoutRes must contain the message, both button and divider ids, or the
            // lookups below throw and the fallback chain runs.
            dialog.setContentView(layoutRes != null ? layoutRes : R.layout.netease_mpay__login_alert_dialog);

            TextView msgTextView = (TextView) dialog.findViewById(R.id.netease_mpay__alert_message);
            msgTextView.setText(title);
            // Long bodies scroll inside the TextView instead of stretching the dialog.
            msgTextView.setMovementMethod(new ScrollingMovementMethod());

            Button positiveButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_positive);
            if (positive != null) {
                positiveButton.setText(positive);
                positiveButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The order is listener, then stat log, then dismiss. The listener sees
                        // the dialog still showing, and the tags are read at click time, so a
                        // later setStatTags call changes what an open dialog logs.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (!TextUtils.isEmpty(statTag)) {
                            AnalyticsTracker.getInstance().logClick(context, statTag, positiveStatTag);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.netease_mpay__alert_btn_divider).setVisibility(View.GONE);
            }

            Button negativeButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_negative);
            if (negative != null) {
                negativeButton.setText(negative);
                negativeButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        // Same gate as the positive button, but it logs the negative tag.
                        if (!TextUtils.isEmpty(statTag)) {
                            AnalyticsTracker.getInstance().logClick(context, statTag, negativeStatTag);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.netease_mpay__alert_btn_divider).setVisibility(View.GONE);
            }

            // The callback runs on cancel only when the dialog was made cancelable.
            if (cancelable && cancelCallback != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelCallback.onCancel2();
                    }
                });
            }

            // When both labels are null, both buttons are hidden and only the first branch runs.
            View divider = dialog.findViewById(R.id.netease_mpay__alert_btn_divider);
            if (positive == null) {
                divider.setVisibility(View.GONE);
                UiUtils.setBackgroundResourceWithSkin(context, negativeButton, R.drawable.netease_mpay__btn_02, useSkin);
            } else if (negative == null) {
                divider.setVisibility(View.GONE);
                UiUtils.setBackgroundResourceWithSkin(context, positiveButton, R.drawable.netease_mpay__btn_02, useSkin);
            }

            dialog.show();
            return dialog;
        } catch (WindowManager.BadTokenException e) {
            Logger.log(e);
        } catch (IllegalArgumentException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
        // Reached only when building or showing threw. It uses the same precedence as the early
        // fallbacks.
        if (cancelCallback != null) {
            cancelCallback.onCancel2();
        } else if (negativeListener != null) {
            negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        } else if (positiveListener != null) {
            positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
        return null;
    }

    /**
     * Takes effect for message dialogs already open as well as later ones, because the click
     * handlers read these fields when clicked.
     */
    public void setStatTags(String statTag, String positiveStatTag, String negativeStatTag) {
        this.statTag = statTag;
        this.positiveStatTag = positiveStatTag;
        this.negativeStatTag = negativeStatTag;
    }

    /**
     * There is no way back to skinned mode on this instance. It affects dialogs created after the
     * call and any alert window view created after it.
     */
    public void disableSkin() {
        useSkin = false;
    }

    /**
     * message is the positive button label, and the dialog cannot be cancelled.
     */
    public void showAlertNoCancel(String title, String message) {
        showMessageDialog(title, message, null, null, null, false);
    }

    /**
     * message is used as the positive button label, and the dialog can be cancelled.
     */
    public void showAlertWhenForeground(String title, String message) {
        showDialogWhenForeground(title, message, null, null, null, true);
    }

    /**
     * Here message is the positive-button label and positive is its listener. When the Activity is
     * not in front, the dialog is deferred until its next resume.
     */
    public void showDialogWhenForeground(
            final String title,
            final String message,
            final DialogInterface.OnClickListener positive, final String negative, final DialogInterface.OnClickListener negativeListener,
            final boolean cancelable) {
        // A non-Activity context, or an Activity that is already current, shows the dialog at
        // once.
        if (context instanceof Activity) {
            // The test is by reference against the Activity the tracker reports as current.
            if (ActivityTracker.getInstance().getCurrentActivity() != context) {
                final Activity target = (Activity) context;
                Logger.log("Alerters: showDialog wait for foreground");
                ActivityTracker.getInstance().putResumeCallback(target,
                        new ActivityTracker.OnResumeCallback() {
                            @Override
                            public void onResume() {
                                Logger.log("Alerters: to foreground, showDialog");
                                // The callback removes itself before showing, so each deferral
                                // shows the dialog at most once.
                                ActivityTracker.getInstance().removeResumeCallback(target);
                                // The cancel callback is always null here, so a failure falls back
                                // to negativeListener or then the positive listener.
                                showCancelableMessageDialog(title, message, positive, negative, negativeListener, cancelable, null);
                            }
                        });
                return;
            }
        }
        Logger.log("Alerters: showDialog direct");
        showCancelableMessageDialog(title, message, positive, negative, negativeListener, cancelable, null);
    }

}
