/*
 * UI helpers: dp-to-pixel conversion, typed view lookup, screen and colour queries, link restyling
 * by replacing spans, and a one-line summary of supported banks with a clickable tip.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SupportBankCard;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 界面工具：尺寸换算、查找控件、链接样式
 */
public class UiUtil {

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies by the screen density and the cast truncates; for example, 10
        // dp at density 2.75 gives 27.5 and then 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View parent, int id) {
        // The cast is unchecked, so a wrong type parameter fails with ClassCastException at the
        // caller's assignment.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static int getScreenWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandScape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 亮度低于一半视为深色
    public static boolean isBlackColor(int color) {
        // Weights the channels 0.299, 0.587 and 0.114: white scores 255 and pure red about 76, so
        // red counts as dark.
        double lum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return lum < 128;
    }

    /**
     * 去掉文本中链接的下划线并设置链接颜色
     */
    public static void stripUnderLineFromTextViewLinks(TextView textView, final int linkColor) {
        // Only text already held as a Spannable is processed; a plain string has no URLSpans to
        // restyle.
        if (textView == null || !(textView.getText() instanceof Spannable)) {
            return;
        }
        // Works on a copy, so spans can be removed and re-added while looping over the array from
        // getSpans, and then sets the copy back.
        Spannable s = new SpannableString(textView.getText());
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The replacement keeps the URL, so URLSpan's own onClick still opens it; only drawing
            // changes. linkColor is final so the anonymous class can capture it.
            s.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(linkColor);
                }
            }, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * 简短显示支持的银行（前三家与总数），说明后的“查看”点击时交给span
     */
    public static void makeSupportBanksShortDisplay(List<SupportCardTypeObj> types, TextView infoView, TextView tipView, ClickableSpan span) {
        // LinkedHashSet drops banks listed under several card types and keeps first-seen order, so
        // the same three names lead each time. Each entry's supportBanks must be non-null.
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; types != null && i < types.size(); i++) {
            for (SupportBankCard bank : types.get(i).supportBanks) {
                names.add(bank.bankName);
            }
        }
        List<String> list = new ArrayList<>(names);
        // Takes up to three names: five distinct banks show the first three and the count 5, and
        // no banks show an empty list and 0.
        String shown = TextUtils.join("、", list.subList(0, Math.min(3, list.size())));
        infoView.setText("支持" + shown + "等" + names.size() + "家银行");
        SpannableString tip = new SpannableString("查看");
        tip.setSpan(span, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(tip);
        // LinkMovementMethod routes touches on the tip to the span's onClick; without it the span
        // is drawn but never clicked.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
