/*
 * Caps this layout's height at 80% of the display height by rewriting the height measure spec
 * before RelativeLayout measures its children.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度不超过屏幕高度一定比例的RelativeLayout
 */
public class MaxHeightRelativeLayout extends RelativeLayout {
    private static final float MAX_RATIO = 0.8f;

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = (int) (getResources().getDisplayMetrics().heightPixels * MAX_RATIO);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // On a 2000px-tall display max is 1600, so an UNSPECIFIED spec or EXACTLY 1800 becomes
        // AT_MOST 1600, while EXACTLY 1200 passes through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
