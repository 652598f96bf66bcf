/*
 * List shadow that falls straight down at a 90-degree angle, using the list-user radius, distance
 * and colour resources, and on by default. It returns the same defaults as ShadowLayoutTypeList03.
 */
package com.netease.mpay.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mpay.R;
import com.netease.mpay.widget.UiUtils;

public class ShadowLayoutTypeList01 extends ShadowLayout {
    public ShadowLayoutTypeList01(Context context) {
        super(context);
    }

    public ShadowLayoutTypeList01(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayoutTypeList01(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getDefaultShadowRadius() {
        // The radius and the distance below also set the horizontal padding, which is their sum
        // truncated to an int.
        return resources.getDimensionPixelSize(R.dimen.netease_mpay__shadow_list_user_landscape_radius);
    }

    @Override
    protected float getDefaultShadowDistance() {
        return resources.getDimensionPixelSize(R.dimen.netease_mpay__shadow_list_user_landscape_y_distance);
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
