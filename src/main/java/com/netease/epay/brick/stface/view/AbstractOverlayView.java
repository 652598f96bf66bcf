/*
 * Covers the whole view with a mask colour, leaving a hole shaped by a subclass path.
 * onSizeChanged rebuilds the path for the new size and sets inverse fill, so the fill in onDraw
 * covers everything outside the path. onDraw then switches to normal winding to stroke the
 * outline. Subclasses only supply the path and its bounds.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 活体检测的遮罩：整个视图盖上遮罩色，子类给出的镂空路径处透出相机预览，路径边缘用描边色画出
 */
public abstract class AbstractOverlayView extends View {

    private final Path maskPath = new Path();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbstractOverlayView(Context context) {
        this(context, null);
    }

    public AbstractOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp, converted to pixels with the display density.
        strokePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.LTGRAY);
    }

    // 按视图大小生成镂空路径
    protected abstract void buildMaskPath(@NonNull Path maskPath, int width, int height);

    // 镂空区域的外接矩形（视图坐标）
    public abstract Rect getMaskBounds();

    public void setMaskPathColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first so contours built for the previous size do not remain in the path.
        maskPath.reset();
        buildMaskPath(maskPath, w, h);
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        // The outline is stroked with normal winding, then inverse winding is restored so the next
        // onDraw again fills outside the hole.
        maskPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(maskPath, strokePaint);
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }
}
