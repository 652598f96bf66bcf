/*
 * Turns texts with realname, urs_realname and ff_rules tags into styled text in two passes. parse
 * strips the tags and marks each inner text with a TagSpan. render or bind then read those
 * TagSpans back and add colour, and bind also adds a click span that calls a listener. Texts that
 * did not go through parse carry no TagSpans, so both passes show them unchanged. A listener-less
 * binder falls back to DEFAULT_LISTENER, which reaches the game only through the callback stored
 * by registerAASCallback, so that call must happen before such links are tapped.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.anti_addiction.AntiAddictionCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich texts of the anti-addiction and alert dialogs. Three tags mark the links in a text:
 * <pre>
 *   &lt;realname&gt;text&lt;/realname&gt;               opens the real-name prompt
 *   &lt;urs_realname&gt;text&lt;/urs_realname&gt;       opens the account's real-name page
 *   &lt;ff_rules href="url"&gt;text&lt;/ff_rules&gt;     opens the rules at url
 * </pre>
 * parse keeps the inner text and marks it with a TagSpan; render colours the marked parts, bind
 * also makes them clickable.
 */
public class NtSdkTagParser {
    static final String TAG_REALNAME = "realname";
    static final String TAG_URS_REALNAME = "urs_realname";
    static final String TAG_FF_RULES = "ff_rules";

    /**
     * Group 1 is the tag name, group 2 the optional href and group 3 the inner text. The \1
     * backreference makes a tag close only with its own name, the lazy .*? stops at the first such
     * close, and DOTALL lets the inner text span lines. A tag that is not closed does not match
     * and stays in the text as written.
     */
    private static final Pattern TAG = Pattern.compile(
            "<(realname|urs_realname|ff_rules)(?:\\s+href=\"([^\"]*)\")?\\s*>(.*?)</\\1>", Pattern.DOTALL);

    /**
     * A tagged part: the tag's name and its href (null when it has none).
     */
    static class TagSpan {
        final String tag;
        final String href;

        TagSpan(String tag, String href) {
            this.tag = tag;
            this.href = href;
        }
    }

    public static abstract class OnSpanClickListener {
        /**
         * One callback is shared by every default listener; a later registration replaces the
         * earlier one, and null makes real-name links do nothing.
         */
        private static AntiAddictionCallback aasCallback;

        /**
         * The game's callback; links in texts shown without a listener of their own go to it.
         */
        public static void registerAASCallback(AntiAddictionCallback callback) {
            aasCallback = callback;
        }

        public abstract void onUrsRealnameClicked(String realname);

        public abstract void onRealnameClicked();

        public abstract void onFFRulesClicked(String ffRules);
    }

    /**
     * Both real-name links ask the game to open its real-name flow (onTimeout); rules links need
     * a listener of their own.
     */
    static final OnSpanClickListener DEFAULT_LISTENER = new OnSpanClickListener() {
        @Override
        public void onUrsRealnameClicked(String realname) {
            onRealnameClicked();
        }

        @Override
        public void onRealnameClicked() {
            if (OnSpanClickListener.aasCallback != null) {
                OnSpanClickListener.aasCallback.onTimeout();
            }
        }

        @Override
        public void onFFRulesClicked(String ffRules) {
        }
    };

    public static class TagViewBinder {
        final TextView view;
        final OnSpanClickListener listener;

        public TagViewBinder(TextView view, OnSpanClickListener listener) {
            this.view = view;
            // A null listener is replaced here, so onClick in bind never has to check for null.
            this.listener = listener != null ? listener : DEFAULT_LISTENER;
        }
    }

    /**
     * Always returns a new builder, which is empty for null or empty input. Example: "Go
     * <realname>verify</realname> now" gives "Go verify now" with a TagSpan over "verify", at
     * offsets 3 to 9.
     */
    public static CharSequence parse(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return builder;
        }
        Matcher matcher = TAG.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Copies the untagged text between the previous match and this one; the offsets index
            // into the source string, not the builder.
            builder.append(text, last, matcher.start());
            int start = builder.length();
            builder.append(matcher.group(3));
            // The span's start is taken from the builder after the prefix is appended, so it
            // points into the output text. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
            // outside the span.
            builder.setSpan(new TagSpan(matcher.group(1), matcher.group(2)), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Appends whatever follows the last match, or the whole text when nothing matched.
        builder.append(text, last, text.length());
        return builder;
    }

    /**
     * Shows the text with its tagged parts in the provider's colour, not clickable.
     */
    public static void render(CharSequence text, SkinColorProviders.ColorProvider colors, TextView view) {
        // Works on a copy, so the caller's text keeps only its TagSpans and can be rendered again
        // with other colours.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (TagSpan span : builder.getSpans(0, builder.length(), TagSpan.class)) {
            // The colour is read once here, so a later skin change shows only after render runs
            // again.
            builder.setSpan(new ForegroundColorSpan(colors.getColor()), builder.getSpanStart(span), builder.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
    }

    /**
     * Same as render with a view: coloured but not clickable.
     */
    public static void setFormattedText(CharSequence text, SkinColorProviders.ColorProvider colors, TextView view) {
        render(text, colors, view);
    }

    /**
     * Despite its name, this overload makes links clickable, because it goes through bind.
     */
    public static void render(CharSequence text, SkinColorProviders.ColorProvider colors, TagViewBinder binder) {
        bind(text, colors, binder);
    }

    /**
     * Shows the text in the binder's view with its tagged parts as coloured links to the
     * binder's listener.
     */
    public static void bind(CharSequence text, final SkinColorProviders.ColorProvider colors, final TagViewBinder binder) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (final TagSpan span : builder.getSpans(0, builder.length(), TagSpan.class)) {
            ClickableSpan link = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Only the three known tags can reach here, since the pattern matches no
                    // others. A realname link carries no href, while the other two pass theirs on
                    // and may pass null when the tag had none.
                    if (TAG_REALNAME.equals(span.tag)) {
                        binder.listener.onRealnameClicked();
                    } else if (TAG_URS_REALNAME.equals(span.tag)) {
                        binder.listener.onUrsRealnameClicked(span.href);
                    } else if (TAG_FF_RULES.equals(span.tag)) {
                        binder.listener.onFFRulesClicked(span.href);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Asked on every redraw, so the link follows the provider's current colour;
                    // the underline is turned off.
                    paint.setColor(colors.getColor());
                    paint.setUnderlineText(false);
                }
            };
            builder.setSpan(link, builder.getSpanStart(span), builder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binder.view.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, and the
        // links would only be coloured.
        binder.view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
