/*
 * A skin attribute that, when applied, gives a TextView the cursor drawable the skin holds for
 * refId.
 */
package com.netease.mpay.skin;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class CursorDrawableAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        // The cursor drawable can be set from code only on API 29 and later.
        if (view instanceof TextView && "drawable".equals(typeName) && Build.VERSION.SDK_INT >= 29) {
            // A null drawable changes nothing, so the current cursor stays.
            Drawable drawable = SkinManager.getOrCreateInstance().getDrawable(refId);
            if (drawable != null) {
                ((TextView) view).setTextCursorDrawable(drawable);
            }
        }
    }
}
