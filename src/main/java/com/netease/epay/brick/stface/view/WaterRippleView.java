/*
 * Draws a centred icon and, while running, rippleCount rings that move from the icon edge out to
 * the view edge and fade as they go. Each onDraw advances offset and schedules the next frame 16
 * ms later, so the animation continues only while running stays true. stopRipple also zeroes
 * offset, so a restart begins at the icon. XML attributes set the colour, count, spacing, speed,
 * icon and whether the view starts running.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.netease.epay.brick.stface.ColorRes;
import com.netease.epay.brick.stface.StyleableRes;

/**
 * 动作步骤的节点：中心图标，运行时从图标向外扩散的水波纹圆环
 */
public class WaterRippleView extends View {

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable centerIcon;
    /**
     * Icon radius as a fraction of half the smaller side of the view.
     */
    private float centerImageRatio = 0.6f;
    private int rippleCount;
    private int rippleSpacing;
    private int rippleSpeed;
    private boolean running;
    // 波纹向外已走的距离
    private int offset;

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.epaystface_WaterRippleView);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setColor(a.getColor(StyleableRes.epaystface_WaterRippleView_epaystface_rippleColor,
                ContextCompat.getColor(context, ColorRes.epaystface_common_interaction_ginger_yellow)));
        rippleCount = a.getInt(StyleableRes.epaystface_WaterRippleView_epaystface_rippleCount, 2);
        // The fallback 8 is taken as raw pixels, not dp.
        rippleSpacing = a.getDimensionPixelSize(StyleableRes.epaystface_WaterRippleView_epaystface_rippleSpacing, 8);
        rippleSpeed = a.getInt(StyleableRes.epaystface_WaterRippleView_epaystface_rippleSpeed, 10);
        int icon = a.getResourceId(StyleableRes.epaystface_WaterRippleView_epaystface_rippleCenterIcon, 0);
        running = a.getBoolean(StyleableRes.epaystface_WaterRippleView_epaystface_rippleAutoRunning, false);
        a.recycle();
        if (icon != 0) {
            setCenterIconResource(icon);
        }
    }

    public void setCenterIconResource(int resId) {
        centerIcon = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setCenterImageRatio(float ratio) {
        centerImageRatio = ratio;
        invalidate();
    }

    public void setRippleSpeed(int speed) {
        rippleSpeed = speed;
    }

    /**
     * Width in pixels; until this is called, the paint keeps its default width of 0, which Android
     * draws as a hairline.
     */
    public void setRippleStrokeWidth(int width) {
        ripplePaint.setStrokeWidth(width);
    }

    public void startRipple() {
        running = true;
        invalidate();
    }

    public void stopRipple() {
        running = false;
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int radius = Math.min(cx, cy);
        int iconRadius = (int) (radius * centerImageRatio);
        if (running && rippleCount > 0) {
            // Distance from the icon edge to the view edge, kept at least 1 so the division and
            // modulo below never see zero.
            int span = Math.max(radius - iconRadius, 1);
            for (int i = 0; i < rippleCount; i++) {
                // Rings are staggered by span/rippleCount plus spacing and wrap around. With span
                // 40, count 2, spacing 8 and offset 0, the ring offsets are 0 and 28.
                int r = (offset + i * (span / rippleCount + rippleSpacing)) % span;
                // Alpha falls linearly from 255 at the icon edge; r 28 of span 40 gives 255*12/40
                // = 76.
                ripplePaint.setAlpha(255 * (span - r) / span);
                canvas.drawCircle(cx, cy, iconRadius + r, ripplePaint);
            }
            // Moves speed/10 pixels per frame, at least 1; the default speed of 10 gives 1 pixel.
            offset += Math.max(rippleSpeed / 10, 1);
            postInvalidateDelayed(16);
        }
        if (centerIcon != null) {
            centerIcon.setBounds(new Rect(cx - iconRadius, cy - iconRadius, cx + iconRadius, cy + iconRadius));
            centerIcon.draw(canvas);
        }
    }
}
