/*
 * Button shadow that falls straight down, using the button dimension and colour resources, with
 * the shadow switched on by default.
 */
package com.netease.mpay.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mpay.R;
import com.netease.mpay.widget.UiUtils;

public class ShadowLayoutType01 extends ShadowLayout {

    public ShadowLayoutType01(Context context) {
        super(context);
    }

    public ShadowLayoutType01(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayoutType01(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getDefaultShadowRadius() {
        // getDimensionPixelSize returns whole pixels, so the radius is an integer value widened to
        // float.
        return resources.getDimensionPixelSize(R.dimen.netease_mpay__shadow_btn_01_landscape_radius);
    }

    @Override
    protected float getDefaultShadowDistance() {
        return resources.getDimensionPixelSize(R.dimen.netease_mpay__shadow_btn_01_landscape_y_distance);
    }

    @Override
    protected float getDefaultShadowAngle() {
        // 90 degrees puts the whole distance on the Y offset.
        return 90.0F;
    }

    @Override
    protected int getDefaultShadowColor() {
        return UiUtils.getColorCompat(resources, R.color.netease_mpay__shadow_btn_01);
    }

    @Override
    protected boolean getIsShadowed() {
        return true;
    }

}
