/*
 * Draws a ring with a light full circle underneath and a gold arc from twelve o'clock running
 * clockwise through sweepAngle degrees. A dot bitmap is centred on the arc's end. onLayout derives
 * the arc bounds and dot position from the measured size and sweepAngle, and onDraw only paints
 * them, so drawing depends on a prior layout pass.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.plus.R;
import com.netease.plus.util.DimenUtils;

public class CustomCircleProgressBar extends View {
    private final static int STROKE_WIDTH = DimenUtils.dpToPx(2.0F);
    private final static int DOT_SIZE = DimenUtils.dpToPx(10.0F);

    private Paint paint;
    private float sweepAngle = 225;
    private float radius;
    private RectF arcBounds;
    private float dotX;
    private float dotY;
    private Bitmap dotBitmap;
    private Rect bitmapSrc;
    private RectF bitmapDest;

    public CustomCircleProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#DBB677"));

        // The dot image is decoded once; bitmapSrc later selects its top-left DOT_SIZE square in
        // bitmap pixels.
        dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.card_home_progress_dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#EFEBE8"));
        // A start angle of 360 is the same as 0, so this draws the whole track circle beneath the
        // progress arc.
        canvas.drawArc(arcBounds, 360, 360, false, paint);
        paint.setColor(Color.parseColor("#DBB677"));
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
        canvas.drawBitmap(dotBitmap, bitmapSrc, bitmapDest, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Insetting by half the dot size leaves room for the dot where it overhangs the ring.
        arcBounds = new RectF(DOT_SIZE / 2, DOT_SIZE / 2, getMeasuredWidth() - DOT_SIZE / 2, getMeasuredHeight() - DOT_SIZE / 2);
        bitmapSrc = new Rect(0, 0, DOT_SIZE, DOT_SIZE);

        radius = getMeasuredWidth() / 2 - DOT_SIZE / 2 - STROKE_WIDTH / 2;
        // Using 180 - sweep turns a clockwise angle from the top into sin and cos offsets from the
        // centre. For 225 degrees, sin(-45) is about -0.71 and cos(-45) about 0.71, which puts the
        // dot at the lower left where the arc ends. Subtracting DOT_SIZE / 2 turns that centre
        // into the bitmap's top-left corner.
        dotX = getMeasuredWidth() / 2 + (float) Math.sin(Math.toRadians(180 - sweepAngle)) * radius - DOT_SIZE / 2;
        dotY = getMeasuredHeight() / 2 + (float) Math.cos(Math.toRadians(180 - sweepAngle)) * radius - DOT_SIZE / 2;
        bitmapDest = new RectF(dotX, dotY, dotX + DOT_SIZE, dotY + DOT_SIZE);
    }
}
