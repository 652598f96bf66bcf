/*
 * Sets a view's text size from the skin when the attribute references a dimen resource.
 */
package com.netease.mpay.skin;

import android.view.View;

public class DimenAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if ("dimen".equals(typeName)) {
            Integer pixelSize = SkinManager.getOrCreateInstance().getPixelSize(refId);
            // Zero or negative sizes, and lookups with no active skin, leave the current size.
            if (pixelSize != null && pixelSize > 0 && view != null) {
                SkinViewHelper.setTextSize(view, pixelSize.intValue());
            }
        }
    }
}
