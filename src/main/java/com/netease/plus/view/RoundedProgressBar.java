/*
 * A horizontal bar with fully rounded ends that fills a 0 to 100 progress share from the left.
 * onDraw outlines a pill-shaped path and clips the canvas to it. It then paints a full-width
 * background followed by the progress rectangle, so both get the rounded ends.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Description 自定义圆角ProgressBar
 */
public class RoundedProgressBar extends View {

    private int progress = 0;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF progressRect;
    private RectF backgroundRect;
    private Path clipPath;

    public RoundedProgressBar(Context context) {
        super(context);
        initView();
    }

    public RoundedProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Shapes and paints are made once here and reused by every onDraw.
     */
    void initView() {
        clipPath = new Path();
        backgroundRect = new RectF();
        progressRect = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xffd2d6de);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(0xffef473a);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 进度条背景区域
        clipPath.reset();
        // The end caps have radius height/2 and are traced with quadratic curves through the
        // corners, so they approximate half circles.
        clipPath.moveTo((float) height / 2, 0);
        clipPath.lineTo((float) width - (float) height / 2, 0);
        clipPath.quadTo((float) width, 0, (float) width, (float) height / 2);
        clipPath.quadTo((float) width, (float) height, (float) width - (float) height / 2, (float) height);
        clipPath.lineTo((float) height / 2, (float) height);
        clipPath.quadTo(0, (float) height, 0, (float) height / 2);
        clipPath.quadTo(0, 0, (float) height / 2, 0);
        clipPath.close();

        // Width times progress over 100: a 300 px bar at 40 fills 120 px; values above 100 still
        // stop at the view edge because of the clip.
        progressRect.set(0, 0, width * progress / 100.0F, height);

        canvas.clipPath(clipPath);

        // draw progressRect
        backgroundRect.set(0, 0, width, height);
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    /**
     * Stored without a range check; invalidate schedules the redraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
