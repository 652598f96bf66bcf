/*
 * Drop-list shadow: radius and distance come from the drop-list dimension resources, and the
 * colour from the list-user colour resource. The angle is fixed at 90, so the shadow falls
 * straight down, and it is on by default.
 */
package com.netease.mpay.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mpay.R;
import com.netease.mpay.widget.UiUtils;

public class ShadowLayoutTypeDropList extends ShadowLayout {
    public ShadowLayoutTypeDropList(Context context) {
        super(context);
    }

    public ShadowLayoutTypeDropList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayoutTypeDropList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getDefaultShadowRadius() {
        return resources.getDimensionPixelSize(R.dimen.netease_mpay__shadow_list_drop_landscape_radius);
    }

    @Override
    protected float getDefaultShadowDistance() {
        // With angle 90 this value becomes the downward offset, and it also adds to the horizontal
        // padding.
        return resources.getDimensionPixelSize(R.dimen.netease_mpay__shadow_list_drop_landscape_y_distance);
    }

    @Override
    protected float getDefaultShadowAngle() {
        return 90.0F;
    }

    @Override
    protected int getDefaultShadowColor() {
        return UiUtils.getColorCompat(resources, R.color.netease_mpay__shadow_list_user);
    }

    @Override
    protected boolean getIsShadowed() {
        return true;
    }
}
