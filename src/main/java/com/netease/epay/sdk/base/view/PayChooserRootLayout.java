/*
 * Clips everything this layout draws, children included, to a rectangle with 7 dp rounded corners.
 * onSizeChanged rebuilds the path from each new nonzero size, and dispatchDraw clips to it before
 * the children draw. Until a nonzero size arrives the path stays empty and nothing is clipped.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.util.UiUtil;

import java.util.Arrays;

/**
 * PayChooserRootLayout 负责通过Path来裁剪它内部的内容
 */
public class PayChooserRootLayout extends MaxHeightRelativeLayout {
    private Path path = new Path();
    /**
     * All eight values, an x and y radius for each corner, get the same 7 dp size, so every corner
     * is rounded equally.
     */
    private float[] radii = new float[8];
    private RectF content = new RectF();

    public PayChooserRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        int dp = 7;
        int corner = UiUtil.dp2px(context, dp);
        Arrays.fill(radii, corner);
        // Hardware-accelerated canvases do not support clipPath below API 18, so API 11 to 17 draw
        // this view in a software layer instead.
        if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && h != 0) {
            content.set(0, 0, w, h);
            path.reset();
            path.addRoundRect(content, radii, Path.Direction.CCW);
        }
    }
}
