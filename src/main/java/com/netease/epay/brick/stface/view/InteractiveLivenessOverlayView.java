/*
 * Defines the liveness overlay's cutout as a circle inside the inner 80% of the view and reports
 * that area's bounds. maskRect is filled only in buildMaskPath, so getMaskBounds returns an
 * all-zero rect until a mask path has been built.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InteractiveLivenessOverlayView extends AbstractOverlayView {

    private RectF maskRect = new RectF();

    public InteractiveLivenessOverlayView(Context context) {
        super(context);
    }

    public InteractiveLivenessOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveLivenessOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildMaskPath(@NonNull Path maskPath, int width, int height) {
        // For a 1000x800 view the rect is 100,80 to 900,720, and the radius is half its width
        // (400), so on a view wider than tall the circle reaches past the rect vertically.
        maskRect.set(width * 0.1f, height * 0.1f, width * 0.9f, height * 0.9f);

        maskPath.addCircle(maskRect.centerX(), maskRect.centerY(), maskRect.width() / 2, Path.Direction.CCW);
    }

    @Override
    public Rect getMaskBounds() {
        Rect bounds = new Rect();
        // Rounds each float edge to the nearest integer into a new Rect, so callers get a copy
        // they may change.
        maskRect.round(bounds);
        return bounds;
    }
}
