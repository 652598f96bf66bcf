/*
 * Shows a short, centred toast whose view is a white-text TextView on a translucent black rounded
 * rectangle. The int overload resolves a string resource and delegates to the String overload.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.epay.sdk.base.util.UiUtil;

import java.util.Arrays;

public class KaoLaToast {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        TextView textView = new TextView(context);
        int normal = UiUtil.dp2px(context, 13);
        int hMar = UiUtil.dp2px(context, 13);
        textView.setPadding(hMar, normal, hMar, normal);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // maxEms 12 caps the width, so longer text wraps onto several lines.
        textView.setMaxEms(12);
        int rect = UiUtil.dp2px(context, 7);
        // RoundRectShape takes eight radii, one x,y pair per corner; filling all of them with 7dp
        // rounds every corner equally.
        float[] radius = new float[8];
        Arrays.fill(radius, rect);
        RoundRectShape rectShape = new RoundRectShape(radius, null, null);
        ShapeDrawable background = new ShapeDrawable(rectShape);
        // In the ARGB colour, alpha 0xcc (204/255, about 80%) makes the black slightly
        // see-through.
        background.getPaint().setColor(Color.parseColor("#cc000000"));
        textView.setBackgroundDrawable(background);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.show();
    }
}
