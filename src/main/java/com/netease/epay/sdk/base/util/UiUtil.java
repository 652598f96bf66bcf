package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 界面工具：尺寸换算、查找控件、链接样式
 */
public class UiUtil {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View parent, int id) {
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
        double lum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return lum < 128;
    }

    /**
     * 去掉文本中链接的下划线并设置链接颜色
     */
    public static void stripUnderLineFromTextViewLinks(TextView textView, final int linkColor) {
        if (textView == null || !(textView.getText() instanceof Spannable)) {
            return;
        }
        Spannable s = new SpannableString(textView.getText());
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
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
}
