/*
 * Swaps one drawable slot of a view for the skin's version. The slot can be the background, the
 * src, the popup background or one side's compound drawable. apply resolves a color or drawable
 * through SkinManager, and applyDrawable chooses the slot from the attribute name.
 */
package com.netease.mpay.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class DrawableAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if ("color".equals(typeName)) {
            Integer color = SkinManager.getOrCreateInstance().getColor(refId);
            if (color != null && view != null) {
                // A color is wrapped in a ColorDrawable, so both branches go through
                // applyDrawable.
                applyDrawable(view, new ColorDrawable(color), name);
            }
        } else if ("drawable".equals(typeName)) {
            Drawable drawable = SkinManager.getOrCreateInstance().getDrawable(refId);
            if (drawable != null && view != null) {
                // Padding is captured first and restored afterwards, because setting a background
                // replaces the view's padding with the drawable's own padding, for example a
                // nine-patch's.
                int paddingLeft = view.getPaddingLeft();
                int paddingTop = view.getPaddingTop();
                int paddingRight = view.getPaddingRight();
                int paddingBottom = view.getPaddingBottom();
                applyDrawable(view, drawable, name);
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    /**
     * Does nothing for a null, empty or unknown name. The name is trimmed before each comparison,
     * so " src " still matches src.
     */
    public void applyDrawable(View view, Drawable drawable, String attrName) {
        if (TextUtils.isEmpty(attrName))
            return;
        if (attrName.trim().equals("popupBackground")) {
            SkinViewHelper.setPopupBackground(view, drawable);
        }else if(attrName.trim().equals("src")){
            SkinViewHelper.setImageDrawable(view,drawable);
        } else if (attrName.trim().equals("drawableBottom")) {
            SkinViewHelper.setDrawableBottom(view, drawable);
        } else if (attrName.trim().equals("drawableTop")) {
            SkinViewHelper.setDrawableTop(view, drawable);
        } else if (attrName.trim().equals("background")) {
            SkinViewHelper.setBackground(view, drawable);
        } else if (attrName.trim().equals("drawableLeft")) {
            SkinViewHelper.setDrawableLeft(view, drawable);
        } else if (attrName.trim().equals("drawableRight")) {
            SkinViewHelper.setDrawableRight(view, drawable);
        }
    }
}
