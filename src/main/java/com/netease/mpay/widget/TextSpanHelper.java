/*
 * Builds a SpannableString from the text and attaches one ClickableSpan per valid Span, which
 * colours its range without underline and forwards taps to the span's listener. It then sets the
 * text on the TextView with LinkMovementMethod, which is what routes taps to those spans.
 */
package com.netease.mpay.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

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

    public static void setTextWithSpans(TextView textView, String text, Span... spans) {
        SpannableString spannable = new SpannableString(text);
        for (final Span span : spans) {
            // Null or out-of-range spans are skipped silently: with a 10-character text, (3,10) is
            // kept while (5,11) and (4,4) are dropped.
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
                    // Replaces the link colour and underline that ClickableSpan would otherwise
                    // draw.
                    ds.setColor(span.color);
                    ds.setUnderlineText(false);
                }
            }, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
