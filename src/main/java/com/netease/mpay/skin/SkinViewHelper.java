/*
 * Static setters the skin code calls to put a colour, drawable or size into one view property.
 * Each checks the view's class first, so an attribute applied to the wrong kind of view does
 * nothing instead of throwing; only setBackground takes any View. The four compound drawable
 * setters share one helper that changes one side and keeps the other three.
 */
package com.netease.mpay.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Puts a skin's value into the view property its attribute names; views of other kinds are left
 * as they are.
 */
public class SkinViewHelper {

    public static void setBackground(View view, Drawable drawable) {
        // Every View has a background, so there is no class check here.
        view.setBackground(drawable);
    }

    public static void setImageDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public static void setPopupBackground(View view, Drawable drawable) {
        if (view instanceof Spinner) {
            ((Spinner) view).setPopupBackgroundDrawable(drawable);
        }
    }

    public static void setDivider(View view, Drawable drawable) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // ListView.setDivider resets the divider height to the new drawable's intrinsic
            // height, or 0 for null, so the old height is read first and put back after.
            int height = list.getDividerHeight();
            list.setDivider(drawable);
            list.setDividerHeight(height);
        }
    }

    private static void setCompoundDrawable(View view, int index, Drawable drawable) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The array is in left, top, right, bottom order, which matches the index each public
            // setter passes.
            Drawable[] d = text.getCompoundDrawables();
            if (drawable != null) {
                // setCompoundDrawables draws a drawable only within the bounds it already has, so
                // they are set to its intrinsic size first; without bounds it would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // A null drawable clears just that side.
            d[index] = drawable;
            text.setCompoundDrawables(d[0], d[1], d[2], d[3]);
        }
    }

    public static void setDrawableLeft(View view, Drawable drawable) {
        setCompoundDrawable(view, 0, drawable);
    }

    public static void setDrawableTop(View view, Drawable drawable) {
        setCompoundDrawable(view, 1, drawable);
    }

    public static void setDrawableRight(View view, Drawable drawable) {
        setCompoundDrawable(view, 2, drawable);
    }

    public static void setDrawableBottom(View view, Drawable drawable) {
        setCompoundDrawable(view, 3, drawable);
    }

    public static void setTextColor(View view, ColorStateList colors) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(colors);
        }
    }

    public static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public static void setLinkTextColor(View view, ColorStateList colors) {
        if (view instanceof TextView) {
            ((TextView) view).setLinkTextColor(colors);
        }
    }

    public static void setLinkTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setLinkTextColor(color);
        }
    }

    /** size in pixels */
    public static void setTextSize(View view, int size) {
        // COMPLEX_UNIT_PX takes the value as given, with no scaling by density or font settings:
        // 42 means 42 pixels.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
