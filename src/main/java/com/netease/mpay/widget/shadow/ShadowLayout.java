/*
 * Draws a drop shadow under a FrameLayout's children by rendering them into an offscreen bitmap,
 * turning that into a blurred, tinted silhouette, and drawing it before the children. The shadow
 * is drawn only while shadowed and GlobalState.enableLog are both true. Subclasses supply the
 * default radius, distance, angle, colour and on/off state, and the constructor pushes these
 * through the public setters. Each geometry or colour setter ends in updateShadowOffsets, whose
 * requestLayout call marks the cached bitmap dirty. The next dispatchDraw then rebuilds the bitmap
 * from the bounds captured in onMeasure, and the bitmap is recycled when the view is detached.
 */
package com.netease.mpay.widget.shadow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.widget.StringUtils;

public abstract class ShadowLayout extends FrameLayout {

    /**
     * Only the RGB part of shadowColor is used when painting; its alpha is kept separately in
     * shadowAlpha so computeShadowColor can swap in full opacity.
     */
    private int shadowColor;
    private int shadowAlpha;

    private float shadowRadius;
    private float shadowDistance;
    private float shadowAngle;

    /**
     * Derived values: updateShadowOffsets recomputes both from distance and angle, and nothing
     * sets them directly.
     */
    private float shadowOffsetX;
    private float shadowOffsetY;

    private boolean shadowed;

    /**
     * One paint is used both to stamp the silhouette into the bitmap and to draw the bitmap onto
     * the screen canvas; setShadowRadius attaches the blur mask filter to it.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setDither(true);
        setFilterBitmap(true);
    }};

    private Bitmap shadowBitmap;
    private final Canvas bitmapCanvas = new Canvas();
    private final Rect bounds = new Rect();
    /**
     * Starts true and is set back to true by every requestLayout; it is cleared only once a
     * full-size bitmap has been built.
     */
    private boolean dirty = true;

    /**
     * Assigned before the constructor calls the subclass default getters, which read dimensions
     * and colours from it.
     */
    protected Resources resources;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = context.getResources();

        setWillNotDraw(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // draw this view on a software layer
            try {
                // A software layer lets the blur mask filter take effect; if setting it throws,
                // the error is logged and construction carries on.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Throwable t) {
                Logger.log(t);
            }
        }

        // The setters run in this order after resources is set; each one except setIsShadowed ends
        // in updateShadowOffsets, so the values stay consistent once setShadowColor runs last.
        setIsShadowed(getIsShadowed());
        setShadowRadius(getDefaultShadowRadius());
        setShadowDistance(getDefaultShadowDistance());
        setShadowAngle(getDefaultShadowAngle());
        setShadowColor(getDefaultShadowColor());
    }

    /**
     * For colour 0x80000000 the stored alpha is 128: noAlpha false gives semi-transparent black,
     * and noAlpha true gives opaque black.
     */
    private int computeShadowColor(boolean noAlpha) {
        return Color.argb(
                noAlpha ? 255 : shadowAlpha,
                Color.red(shadowColor),
                Color.green(shadowColor),
                Color.blue(shadowColor)
        );
    }

    /**
     * At angle 90 the cosine is about 0 and the sine is 1, so the shadow moves straight down by
     * the full distance; at angle 0 it moves right instead.
     */
    private void updateShadowOffsets() {
        //compute shadow offsets from distance and angle
        shadowOffsetX = (float) (shadowDistance * Math.cos((shadowAngle / 180) * Math.PI));
        shadowOffsetY = (float) (shadowDistance * Math.sin((shadowAngle / 180) * Math.PI));

        //horizontal padding leaves room for the shadow
        final int shadowPadding = (int) (shadowDistance + shadowRadius);
        // For distance 4 and radius 6, left and right padding become 10 pixels and vertical
        // padding is zeroed, so any padding set earlier is replaced.
        setPadding(shadowPadding, 0, shadowPadding, 0);

        //request new bitmap
        requestLayout();
    }


    protected abstract float getDefaultShadowRadius();
    protected abstract float getDefaultShadowDistance();
    protected abstract float getDefaultShadowAngle();
    protected abstract int getDefaultShadowColor();
    protected abstract boolean getIsShadowed();

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Once StringUtils.hasFlag(8) reports true, the flag is cleared; after that the check
        // never runs again, so the shadow stays off for good.
        if (GlobalState.enableLog) {
            GlobalState.enableLog = !StringUtils.hasFlag(
                    8
            );
        }

        if (GlobalState.enableLog && shadowed) {
            // get shadow bitmap
            if (dirty) {
                //only build a full bitmap once the measured bounds are non-empty
                if (bounds.width() != 0 && bounds.height() != 0) {

                    shadowBitmap = Bitmap.createBitmap(
                            bounds.width(),
                            bounds.height(),
                            Bitmap.Config.ARGB_8888
                    );
                    bitmapCanvas.setBitmap(shadowBitmap);
                    dirty = false;

                    // The children are drawn into the bitmap only to capture their shape;
                    // extractAlpha keeps just their coverage.
                    super.dispatchDraw(bitmapCanvas);
                    final Bitmap alphaBitmap = shadowBitmap.extractAlpha();

                    // The bitmap is wiped, then the alpha mask is drawn back with the shadow
                    // colour, at its own alpha, through the blurred paint and shifted by the
                    // offsets.
                    bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    shadowPaint.setColor(computeShadowColor(false));
                    bitmapCanvas.drawBitmap(alphaBitmap, shadowOffsetX, shadowOffsetY, shadowPaint);

                    alphaBitmap.recycle();
                } else {
                    // A 1x1 placeholder; dirty stays true, so the next draw tries again once
                    // bounds are known.
                    shadowBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
            }

            //draw final shadow bitmap
            shadowPaint.setColor(computeShadowColor(true));
            if (bitmapCanvas != null && shadowBitmap != null && !shadowBitmap.isRecycled()) {
                canvas.drawBitmap(shadowBitmap, 0, 0, shadowPaint);
            }
        }
        // The children are always drawn on top, whether or not a shadow was drawn.
        super.dispatchDraw(canvas);
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shadowBitmap != null) {
            // Setting the field to null after recycling makes the guard in dispatchDraw skip it.
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are used, not the measured dimensions, and the shadow bitmap is built
        // at this size.
        bounds.set(
                0,
                0,
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    public void requestLayout() {
        // Every layout request, including those from updateShadowOffsets, forces the shadow bitmap
        // to be rebuilt on the next draw.
        dirty = true;
        super.requestLayout();
    }

    /**
     * Sets whether the shadow is drawn.
     *
     * @param shadowed shadowed
     */
    public void setIsShadowed(final boolean shadowed) {
        // This only posts a redraw; it does not mark the bitmap dirty, so a shadow built earlier
        // is reused.
        this.shadowed = shadowed;

        //request new bitmap
        postInvalidate();
    }

    public void setShadowAngle(final float shadowAngle) {
        // The angle is clamped to 0..360, so -30 becomes 0 and 400 becomes 360.
        this.shadowAngle = Math.max(0, Math.min(shadowAngle, 360));

        updateShadowOffsets();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // A colour with alpha 0 gives a fully transparent shadow.
        this.shadowAlpha = Color.alpha(shadowColor);

        updateShadowOffsets();
    }

    public void setShadowDistance(final float shadowDistance) {
        this.shadowDistance = shadowDistance;

        updateShadowOffsets();
    }

    public void setShadowRadius(final float shadowRadius) {
        // BlurMaskFilter needs a positive radius
        this.shadowRadius = Math.max(0.1f, shadowRadius);

        // In edit mode the method returns before the mask filter and the offset update, so padding
        // is left as it was.
        if (isInEditMode()) {
            return;
        }

        shadowPaint.setMaskFilter(new BlurMaskFilter(this.shadowRadius, BlurMaskFilter.Blur.NORMAL));

        updateShadowOffsets();
    }
}
