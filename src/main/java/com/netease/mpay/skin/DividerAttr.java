/*
 * Replaces a view's divider with the skin's color or drawable, choosing the branch by the
 * referenced resource type.
 */
package com.netease.mpay.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DividerAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if ("color".equals(typeName)) {
            Integer color = SkinManager.getOrCreateInstance().getColor(refId);
            // A color reference is wrapped in a solid ColorDrawable before it becomes the divider.
            if (color != null && view != null) {
                SkinViewHelper.setDivider(view, new ColorDrawable(color));
            }
        } else if ("drawable".equals(typeName)) {
            Drawable drawable = SkinManager.getOrCreateInstance().getDrawable(refId);
            if (drawable != null && view != null) {
                // Padding is saved before the divider is set and restored afterwards, so the view
                // keeps its padding whatever the new drawable carries.
                int paddingLeft = view.getPaddingLeft();
                int paddingTop = view.getPaddingTop();
                int paddingRight = view.getPaddingRight();
                int paddingBottom = view.getPaddingBottom();
                SkinViewHelper.setDivider(view, drawable);
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }
}
