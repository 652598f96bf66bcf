/*
 * Draws a dashed vertical line straight down the view's left edge, at x = 0, across the view's
 * full height. The constructor reads the XML attributes first and then builds the paint from them.
 * onSizeChanged records the height that onDraw uses as the end of the path. setLineColor recolours
 * the existing paint and asks for a redraw.
 */
package com.netease.epay.sdk.base_pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_pay.R;

public class DottedLineView extends View {

    private Paint mPaint;
    private int mLineColor;
    private Path mPath;
    private float mLineStrokeWidth;
    private int mDottedLineWidth;

    private int mHeight;

    public DottedLineView(Context context) {
        this(context, null);
    }


    public DottedLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DottedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before initStyle, because the paint is set up from the colour and widths
        // that init reads.
        init(attrs);
        initStyle();
    }

    private void init(AttributeSet attrs) {
        // When an attribute is absent, the defaults are black, a 1dp stroke and a 4dp dash. The
        // dash length is cut to whole pixels by the int cast, and recycle releases the TypedArray.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.epaysdk_DottedLineView);
        mLineColor = typedArray.getColor(R.styleable.epaysdk_DottedLineView_epaysdk_line_color, Color.BLACK);
        mLineStrokeWidth = typedArray.getDimension(R.styleable.epaysdk_DottedLineView_epaysdk_line_stroke_width, UiUtil.dp2px(getContext(), 1));
        mDottedLineWidth = (int) typedArray.getDimension(R.styleable.epaysdk_DottedLineView_epaysdk_dotted_line_width, UiUtil.dp2px(getContext(), 4));
        typedArray.recycle();
    }

    private void initStyle() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineStrokeWidth);
        mPaint.setColor(mLineColor);
        // The line is drawn for mDottedLineWidth pixels, then left blank for half of that, using
        // integer division. For example, a 9px dash gives a 4px gap. Phase 0 starts the pattern
        // with a dash at the top.
        DashPathEffect effect = new DashPathEffect(new float[]{mDottedLineWidth, mDottedLineWidth / 2}, 0);
        mPaint.setPathEffect(effect);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path goes from the top-left corner down to the stored height, so the line sits on
        // the left edge.
        mPath.moveTo(0, 0);
        mPath.lineTo(0, mHeight);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The height is cached for onDraw. Until the first layout it stays 0, so the path has no
        // length.
        mHeight = h;
    }

    /**
     * This changes both the field and the paint that already exists, and invalidate makes the new
     * colour show on the next draw.
     */
    public void setLineColor(@ColorInt int lineColor) {
        mLineColor = lineColor;
        mPaint.setColor(mLineColor);
        invalidate();
    }

}
