/*
 * Applies a skin colour to a text view, choosing link, hint or normal text colour by the
 * attribute's name; any name other than the two special ones sets the normal text colour.
 */
package com.netease.mpay.skin;

import android.view.View;
import android.widget.TextView;

public class TextColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        // Only colour attributes are handled; a null view or any other typeName is ignored.
        if (view == null || !"color".equals(typeName)) {
            return;
        }
        SkinManager manager = SkinManager.getOrCreateInstance();
        if ("textColorLink".equals(name)) {
            manager.setLinkTextColor(view, refId);
        } else if ("textColorHint".equals(name)) {
            // The hint gets a single colour value through getColor; a null result leaves the hint
            // colour unchanged.
            Integer color = manager.getColor(refId);
            if (color != null && view instanceof TextView) {
                ((TextView) view).setHintTextColor(color.intValue());
            }
        } else {
            manager.setTextColor(view, refId);
        }
    }
}
