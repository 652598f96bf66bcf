package com.netease.mpay.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Puts text with clickable, coloured ranges into a TextView: each span covers [start, end) of the
 * text and runs its click listener when tapped.
 */
public class TextSpanHelper {

    public static class Span {
        final int start;
        final int end;
        final int color;
        final View.OnClickListener listener;

        public Span(int start, int end, int color, View.OnClickListener listener) {
            this.start = start;
            this.end = end;
            this.color = color;
            this.listener = listener;
        }
    }

    /** A span the rule texts use: same as Span. */
    public static class ClickSpan extends Span {
        public ClickSpan(int start, int end, int color, View.OnClickListener listener) {
            super(start, end, color, listener);
        }
    }

    /** A span the dialogs use for a link: same as Span. */
    public static class LinkSpan extends Span {
        public LinkSpan(int start, int end, int color, View.OnClickListener listener) {
            super(start, end, color, listener);
        }
    }

    public static void applySpans(TextView textView, String text, Span... spans) {
        setTextWithSpans(textView, text, Arrays.asList(spans));
    }

    public static void setLinkText(TextView textView, String text, Span... spans) {
        setTextWithSpans(textView, text, Arrays.asList(spans));
    }

    public static void setTextWithSpans(TextView textView, String text, List<? extends Span> spans) {
        SpannableString spannable = new SpannableString(text);
        for (final Span span : spans) {
            if (span == null || span.start < 0 || span.end > text.length() || span.start >= span.end) {
                continue;
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (span.listener != null) {
                        span.listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(span.color);
                    ds.setUnderlineText(false);
                }
            }, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
