/*
 * Shows a privacy notice whose text carries inline <a ...>label</a> tags, turning each label into
 * a styled clickable span that can open WebActivity. The dialog cannot be dismissed until the user
 * agrees or rejects. Callers chain newInstance with setContent, setListener and setPrefs before
 * show. The content is parsed once in onViewCreated. Every instance that creates a view joins the
 * static openDialogs list, and either button closes all listed dialogs, clears the list, notifies
 * the listener and records consent in prefs through ProtocolHelper.
 */
package com.netease.plus.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.databinding.PrivacyDialogBinding;
import com.netease.plus.util.ProtocolHelper;
import com.netease.plus.util.CommonUtils;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog extends DialogFragment {
    /**
     * Shared by all instances, so a choice in one dialog closes every stacked copy. Entries are
     * added in onCreateView and leave only when a button handler clears the list.
     */
    public static List<PrivacyDialog> openDialogs = new ArrayList<>();
    private PrivacyDialogBinding binding;
    private String content;
    private PrivacyListener listener;
    private SharedPreferences prefs;
    /**
     * Time in ms of the last back press that showed the hint. Starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;
    public PrivacyDialog() {
    }

    /**
     * The match includes the "url=" prefix and the closing comma or '>', so four leading
     * characters and one trailing character are cut. For example, "url=abc," gives "abc". A match
     * with an empty value, or no match at all, yields an empty string.
     */
    private String extractUrl(String text) {
        String result = CommonUtils.findFirstMatch(text, "url=.*?(,|>)");
        if (!TextUtils.isEmpty(result) && result.length() > 5) {
            return result.substring(4, result.length() - 1);
        }
        return "";
    }

    /**
     * Same trimming with the six-character "color=" prefix. "color=#FF0000>" gives "#FF0000",
     * which updateDrawState passes to Color.parseColor.
     */
    private String extractColor(String text) {
        String result = CommonUtils.findFirstMatch(text, "color=.*?(,|>)");
        if (!TextUtils.isEmpty(result) && result.length() > 7) {
            return result.substring(6, result.length() - 1);
        }
        return "";
    }

    /**
     * Uses the five-character "bold=" prefix, so "bold=1," gives "1". Only the value 1 turns on
     * fake bold.
     */
    private String extractBold(String text) {
        String result = CommonUtils.findFirstMatch(text, "bold=.*?(,|>)");
        if (!TextUtils.isEmpty(result) && result.length() > 6) {
            return result.substring(5, result.length() - 1);
        }
        return "";
    }

    /**
     * Uses the ten-character "underline=" prefix, so "underline=1>" gives "1". Only 1 turns
     * underlining on.
     */
    private String extractUnderline(String text) {
        String result = CommonUtils.findFirstMatch(text, "underline=.*?(,|>)");
        if (!TextUtils.isEmpty(result) && result.length() > 11) {
            return result.substring(10, result.length() - 1);
        }
        return "";
    }

    public static PrivacyDialog newInstance() {
        return new PrivacyDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content, listener and prefs are set by the caller and are not restored, so an instance
        // recreated by the system is removed and the host shows a fresh one.
        if (savedInstanceState != null && listener == null) {
            dismissAllowingStateLoss();
        }
    }

    public PrivacyDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PrivacyDialog setListener(PrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    public PrivacyDialog setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A custom Dialog so that the back key calls exitOnBackPressed instead of cancelling.
        // Together with the outside-touch setting in onResume, this leaves the two buttons as the
        // only way to close the notice.
        return new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                exitOnBackPressed();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_privacy, container, false);
        binding.cancelButton.setOnClickListener(this::onRejectClicked);
        binding.confirmButton.setOnClickListener(this::onAgreeClicked);
        // Registering here rather than in onCreate means a dialog whose view was never created is
        // not among those the buttons close.
        openDialogs.add(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (content != null) {
            // Turns each <a ...>text</a> into a clickable span styled by its url/color/bold/underline attributes
            final Pattern pattern = Pattern.compile("<a .*?</a>");
            Matcher matcher = pattern.matcher(content);
            final Pattern textPattern = Pattern.compile(">.*?<");
            List<ClickableSpan> clickableSpans = new ArrayList<>();
            List<Integer> startIndex = new ArrayList<>();
            List<Integer> endIndex = new ArrayList<>();
            StringBuffer sbuf = new StringBuffer();
            // Each pass takes the first tag in the remaining content, copies the text before it
            // into sbuf, then copies the label between the tag's first '>' and next '<'. For "Read
            // <a bold=1>Terms</a> now", sbuf gets "Read " and then "Terms", recording start 5 and
            // end 10. " now" is appended after the loop, so the span covers "Terms".
            while (matcher.find()) {
                final String str = matcher.group();
                // indexOf lands on the match itself because the matcher is rebuilt on the
                // remaining content each pass, and its first find is the earliest tag.
                int pos = content.indexOf(str);
                sbuf.append(content.substring(0, pos));
                Matcher matcherText = textPattern.matcher(str);
                if (matcherText.find()) {
                    final String textStr = matcherText.group();
                    // An empty label ("><") adds no text and no span, so that tag disappears from
                    // the output.
                    if (textStr != null && textStr.length() > 2) {
                        startIndex.add(sbuf.length());
                        sbuf.append(textStr.substring(1, textStr.length() - 1));
                        // The span keeps the whole tag string and re-extracts its attributes on
                        // every click and redraw.
                        clickableSpans.add(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                String url = extractUrl(str);
                                // Only values starting with "http" open WebActivity. Any other
                                // url, or none, leaves the click doing nothing.
                                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                    Intent intent = new Intent(App.getContext(), WebActivity.class);
                                    intent.putExtra("url", url);
                                    PrivacyDialog.this.startActivity(intent);
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                // Attributes are applied in the order color, bold, underline, so a
                                // bad bold or underline value still leaves an earlier color set.
                                // Any parse failure is only logged, and the remaining attributes
                                // are skipped.
                                try {
                                    String color = extractColor(str);
                                    String bold = extractBold(str);
                                    String underline = extractUnderline(str);
                                    if (!TextUtils.isEmpty(color)) {
                                        ds.setColor(Color.parseColor(color));
                                    }
                                    if (!TextUtils.isEmpty(bold)) {
                                        if (Integer.valueOf(bold) == 1) {
                                            ds.setFakeBoldText(true);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(underline)) {
                                        if (Integer.valueOf(underline) == 1) {
                                            ds.setUnderlineText(true);
                                        }
                                    }
                                } catch (Exception e) {
                                    Timber.d(e.getMessage());
                                }
                            }
                        });
                        endIndex.add(sbuf.length());
                    }
                }
                // The consumed tag is cut off and the matcher rebuilt, so after the loop the field
                // holds only the text following the last tag, which is appended next.
                content = content.substring(pos + str.length());
                matcher = pattern.matcher(content);
            }
            sbuf.append(content);
            SpannableString spannableString = new SpannableString(sbuf.toString());
            // The three lists grow together only when a label is kept, so index i names the same
            // link in each.
            for(int i = 0;i < clickableSpans.size();++i) {
                spannableString.setSpan(clickableSpans.get(i),
                        startIndex.get(i),
                        endIndex.get(i), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            binding.privacyText.setText(spannableString);
        }
        // Set even without content. LinkMovementMethod is what routes taps on the text to
        // ClickableSpan.onClick.
        binding.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with a state-loss-tolerant commit instead of calling the base show. A
        // failing transaction is logged and the dialog is not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException exception) {
            Timber.d(exception.getMessage());
        }
    }

    private void onRejectClicked(View v) {
        // Closes every registered dialog still added, this one included, before the list is
        // cleared.
        for (PrivacyDialog dialog: openDialogs) {
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
        openDialogs.clear();

        // Logs out of the SDK when it has an instance, before the listener is told.
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().ntLogout();
        }

        if (listener != null) {
            listener.onReject();
        }
        // prefs is written only when no user_id is stored, with -1 as the absent value.
        if (prefs != null && prefs.getLong("user_id", -1) == -1) {
            ProtocolHelper.addCurrentUserAgree(prefs);
        }
    }

    private void onAgreeClicked(View v) {
        for (PrivacyDialog dialog: openDialogs) {
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
        openDialogs.clear();
        if (listener != null) {
            listener.onAgree();
        }
        // The listener runs before prefs is written. With no user_id stored, consent goes to the
        // default-users record; otherwise it is recorded for the current user.
        if (prefs != null) {
            if (prefs.getLong("user_id", -1) == -1) {
                ProtocolHelper.addDefaultAgreeUsers(prefs);
            } else {
                ProtocolHelper.addCurrentUserAgree(prefs);
            }
        }
    }

    private void exitOnBackPressed() {
        // A press more than 2000 ms after the last hinted press shows a toast asking for a second
        // press and restarts the timer. A press within 2000 ms goes home. For example, presses at
        // t=10000 and t=11500 differ by 1500, so the second press goes home.
        long nowBackPressTime = System.currentTimeMillis();
        if (nowBackPressTime - lastBackPressTime > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = nowBackPressTime;
        } else {
            // ACTION_MAIN with CATEGORY_HOME brings up the launcher, which sends the app to the
            // background without finishing the activity.
            final Intent myintent = new Intent(
                    Intent.ACTION_MAIN);
            myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myintent.addCategory(Intent.CATEGORY_HOME);
            startActivity(myintent);
        }
    }

    public interface PrivacyListener {
        void onAgree();
        void onReject();
    }
}
