/*
 * Restyles the links in a TextView with a given colour and no underline.
 */
package com.netease.epay.brick.stface.util;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class UiUtil {
    //修改textview的点击部分颜色
    public static void setLinkColor(TextView textView, @ColorInt final int color){
        // Only spannable text can have its spans swapped; plain text, such as text set without a
        // spannable buffer, is left unchanged.
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            for (URLSpan originSpan : textView.getUrls()) {
                int spanStart = spannable.getSpanStart(originSpan);
                int spanEnd = spannable.getSpanEnd(originSpan);
                // The old span is removed and a subclass with the same URL is set over the same
                // start and end, so clicking still opens the link while updateDrawState draws it
                // in the given colour.
                spannable.removeSpan(originSpan);
                spannable.setSpan(new URLSpan(originSpan.getURL()) {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                    }
                }, spanStart, spanEnd, 0);
            }
        }
    }
}
