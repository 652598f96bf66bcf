/*
 * Draws a square ring progress indicator. A light grey full circle forms the track, and a red arc
 * starts at twelve o'clock and sweeps clockwise in proportion to the value passed to
 * setProgressValue, which stores it and requests a redraw. Both paints share one stroke width and
 * round caps, set up by initPaints from every constructor.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.plus.util.DimenUtils;

public class CircleProgressView extends View {
    private Paint trackPaint;
    private Paint progressPaint;

    private int strokeWidth;

    private int progress;

    public CircleProgressView(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // The stroke width is computed once, and onDraw insets the arc bounds by half of it.
        strokeWidth = DimenUtils.dpToPx(3.0F);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#D9D9DB"));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#FA3A37"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke plus one pixel keeps the stroke's outer edge inside the
        // view. strokeWidth / 2 is integer division, so a 9px stroke insets by 5px.
        RectF rectF = new RectF(strokeWidth / 2 + 1, strokeWidth / 2 + 1, getWidth() - strokeWidth / 2 - 1, getHeight() - strokeWidth / 2 - 1);
        canvas.drawArc(rectF, 0, 360, false, trackPaint);
        // The sweep is computed in integers with progress read as a percentage: 25 gives 90
        // degrees, and 33 gives 11880 / 100 = 118 degrees.
        canvas.drawArc(rectF, -90, 360 * progress / 100, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both branches reduce to the smaller spec size, so a 300 by 200 spec measures 200 by 200,
        // and the spec modes are ignored.
        int size = Math.max(width, height) < Math.min(width, height) ? Math.max(width, height) : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    public void setProgressValue(int progress) {
        this.progress = progress;
        invalidate();
    }
}
