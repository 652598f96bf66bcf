package com.netease.mpay.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text with tappable, coloured parts (rule and privacy links in login dialogs and pages).
 */
public class TextSpanHelper {

    /** The characters start..end shown in the colour, calling the listener when tapped. */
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

    public static class LinkSpan extends Span {
        public LinkSpan(int start, int end, int color, View.OnClickListener listener) {
            super(start, end, color, listener);
        }
    }

    public static void applySpans(TextView view, String text, Span... spans) {
        SpannableString content = new SpannableString(text);
        for (final Span span : spans) {
            content.setSpan(new ClickableSpan() {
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
        view.setText(content);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setLinkText(TextView view, String text, Span... spans) {
        applySpans(view, text, spans);
    }
}
