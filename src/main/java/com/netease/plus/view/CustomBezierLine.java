/*
 * Draws a trend chart made of five horizontal grid lines, centred x-axis labels and a smooth cubic
 * Bezier curve through up to seven data points, revealed from the left by progress. A "昨天+" label
 * for the last value slides from that point toward the top as yesterdayFraction rises. onLayout
 * turns the values into pixel anchors and control points in the shared points array, and onDraw
 * reads them back, so the curve depends on a layout pass made while values is non-empty.
 * setIsSupreme swaps between two colour schemes, picking the set by whether currentValue is zero.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.plus.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomBezierLine extends View {
    private final static int LINE_STROKE_WIDTH = DimenUtils.dpToPx(1.0F);
    private final static int GRID_STROKE_WIDTH = DimenUtils.dpToPx(1.0F);
    private final static int LABEL_TEXT_SIZE = DimenUtils.dpToPx(11.0F);
    private final static int AXIS_TEXT_SIZE = DimenUtils.dpToPx(10.0F);
    private final static int GRID_TOP_OFFSET = LABEL_TEXT_SIZE + DimenUtils.dpToPx(3.0F);
    private final static int GRID_BOTTOM_OFFSET = AXIS_TEXT_SIZE + DimenUtils.dpToPx(6.0F);
    /**
     * Anchor points sit 9dp below the top grid line and 5dp above the bottom one, so the curve's
     * peaks and troughs stay inside the grid.
     */
    private final static int POINT_TOP_OFFSET = GRID_TOP_OFFSET + DimenUtils.dpToPx(9.0F);
    private final static int POINT_BOTTOM_OFFSET = GRID_BOTTOM_OFFSET + DimenUtils.dpToPx(5.0F);

    private Paint curvePaint;
    private Paint gridPaint;

    private Paint labelPaint;//x轴底部文字
    private Paint yesterdayPaint;//昨天点的文字

    private Path curvePath;

    private Path segmentPath;
    private List<String> labels = new ArrayList<>();
    private List<Integer> values = new ArrayList<>();
    /**
     * currentValue maps to the top of the plotting band and baseValue to its bottom. When
     * currentValue is 0, both the curve and the yesterday label are skipped.
     */
    private int currentValue;
    private int baseValue;
    /**
     * Scratch value that onDraw and onLayout both overwrite with the current label's x position.
     */
    private float labelX;
    /**
     * At 0 the label is hidden; at 1 its baseline sits LABEL_TEXT_SIZE from the top.
     */
    private float yesterdayFraction; //昨天点的文字伸缩动画
    /**
     * Fraction of the measured curve length that is drawn: 0.5 draws the first half along the
     * path, and 1 draws the whole curve.
     */
    private float progress;//走势图展开动画

    /**
     * Anchor i is stored at index 3*i, its incoming control point at 3*i-1 and its outgoing
     * control point at 3*i+1.
     */
    private Point[] points;
    private Point[] valuePoints;

    private PathMeasure pathMeasure;

    public CustomBezierLine(Context context) {
        super(context);
        initPaints();
    }

    public CustomBezierLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CustomBezierLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(LINE_STROKE_WIDTH);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setColor(Color.parseColor("#DBB677"));

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(GRID_STROKE_WIDTH);
        gridPaint.setColor(Color.parseColor("#F2F0F0"));

        yesterdayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesterdayPaint.setAntiAlias(true);
        yesterdayPaint.setColor(Color.parseColor("#B5883C"));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#B5883C"));

        curvePath = new Path();
        segmentPath = new Path();

        // labels and values can hold at most seven entries, since index 18 holds the seventh
        // anchor.
        points = new Point[19]; //7个数据点，相邻两点之间各有两个控制点

        for (int i = 0; i < 19; i++) {
            points[i] = new Point();
        }
        pathMeasure = new PathMeasure(curvePath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //横向5条网格线
        for (int i = 0; i < 5; i++) {
            int gridTop = GRID_TOP_OFFSET;
            int gridBottom = GRID_BOTTOM_OFFSET;
            // The lines are spaced evenly using integer division. For example, a 300px view with
            // offsets of 42 and 48 spans 210px and gets lines at 42, 94, 147, 199 and 252, each
            // stopping 10dp short of the right edge.
            canvas.drawLine(0, i * (getHeight() - gridTop - gridBottom) / 4 + gridTop, getWidth() - DimenUtils.dpToPx(10.0F), gridTop + i * (getHeight() - gridTop - gridBottom) / 4, gridPaint);
        }

        if (values.size() > 0) {

            //画昨日
            if (currentValue != 0 && yesterdayFraction != 0) {
                yesterdayPaint.setTextSize(LABEL_TEXT_SIZE);
                String yesterdayValue = "昨天+" + values.get(values.size() - 1);
                float width = yesterdayPaint.measureText(yesterdayValue);
                // 3 + 3 * (size - 2) equals 3 * (size - 1), the last anchor. The baseline moves
                // linearly from that anchor's y at fraction 0 to LABEL_TEXT_SIZE at fraction 1,
                // and the text is right-aligned to the view edge.
                canvas.drawText(yesterdayValue, getWidth() - width, points[3 + 3 * (values.size() - 2)].y + yesterdayFraction * (LABEL_TEXT_SIZE - points[3 + 3 * (values.size() - 2)].y), yesterdayPaint);
            }

            labelPaint.setTextSize(AXIS_TEXT_SIZE);

            for (int i = 0; i < labels.size(); i++) {
                // The integer step (width - 34dp) / 6 spaces seven labels. If dpToPx gives 36 for
                // 12dp and 102 for 34dp, a 1002px width yields a 150px step and centres at 36,
                // 186, up to 936. Each label is centred on its x with the baseline at the view
                // bottom.
                labelX = DimenUtils.dpToPx(12.0F) + (getWidth() - DimenUtils.dpToPx(34.0F)) / 6 * i;
                canvas.drawText(labels.get(i), labelX - labelPaint.measureText(labels.get(i)) / 2, getHeight(), labelPaint);
            }

            if (currentValue != 0) {
                // curvePath is reset here, so each draw rebuilds a single copy of the curve.
                curvePath.reset();
                curvePath.moveTo(points[0].x, points[0].y);
                for (int i = 0; i < values.size() - 1; i++) {
                    // Segment i runs from anchor 3*i through controls 3*i+1 and 3*i+2 to anchor
                    // 3*i+3, so n values give n-1 cubic segments.
                    curvePath.cubicTo(points[1 + i * 3].x, points[1 + i * 3].y, points[2 + i * 3].x, points[2 + i * 3].y, points[3 + i * 3].x, points[3 + i * 3].y);
                }

                pathMeasure.setPath(curvePath, false);
                float length = pathMeasure.getLength();

                //计算当前进度值(进度百分比,1-2*abs(0.5-进度百分比))
                double v = 1 - 2 * Math.abs(0.5 - progress);
                segmentPath.reset();
                segmentPath.lineTo(0, 0);
                // Copies the first progress * length of the measured curve into segmentPath,
                // starting with a moveTo so the drawn part begins at the first anchor.
                pathMeasure.getSegment(0, progress * length, segmentPath, true);
                canvas.drawPath(segmentPath, curvePaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The x values come from the label index and the y values from valuePoints, so labels and
        // valuePoints must line up with values.
        if (values.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                labelX = DimenUtils.dpToPx(12.0F) + (getWidth() - DimenUtils.dpToPx(34.0F)) / 6 * i;
                points[3 * i].x = (int) labelX;
            }

            for (int i = 0; i < values.size(); i++) {
                if (currentValue != baseValue) {
                    // Maps each value linearly onto the band, with currentValue at
                    // POINT_TOP_OFFSET and baseValue at the bottom. For example, with current 100,
                    // base 0, value 25 and a 400px band, y is the top offset plus 300.
                    points[i * 3].y = (int) (POINT_TOP_OFFSET + (double) ((getHeight() - POINT_TOP_OFFSET - POINT_BOTTOM_OFFSET) * (currentValue - valuePoints[i].y)) * 1 / (currentValue - baseValue));
                } else {
                    // Equal current and base values would make the divisor zero, so every anchor
                    // is placed in the middle of the band instead.
                    points[i * 3].y = (int) (POINT_TOP_OFFSET + (getHeight() - POINT_TOP_OFFSET - POINT_BOTTOM_OFFSET) * 0.5);
                }
            }

            //起点的控制点
            points[1].x = (int) (points[0].x + (points[3].x - points[0].x) * 0.33f);
            // The start control point sits a third of the way toward the next anchor at the same
            // height, which gives a flat tangent at the first point.
            points[1].y = points[0].y;

            //终点的控制点
            int last = 3 * (values.size() - 1);
            // The end control point mirrors the start rule, a third of the way back toward the
            // previous anchor at the same height. With a single value, last is 0 and this step is
            // skipped.
            if (last > 0) {
                points[last - 1].x = (int) (points[last].x - (points[last].x - points[last - 3].x) * 0.33f);
                points[last - 1].y = points[last].y;
            }

            for (int i = 1; i < values.size() - 1; i++) {
                //斜率取前后两点连线斜率的0.1倍
                double k = (points[(i + 1) * 3].y - points[(i - 1) * 3].y) * 0.1d / (points[(i + 1) * 3].x - points[(i - 1) * 3].x);
                //根据b=y-k*x求出过当前点的直线的截距b
                double b = points[i * 3].y - k * points[i * 3].x;

                points[i * 3 - 1].x = (int) (points[i * 3].x - (points[i * 3].x - points[(i - 1) * 3].x) * 0.33f);
                //当前点两侧的控制点都在这条直线上
                points[i * 3 - 1].y = (int) (b + k * points[i * 3 - 1].x);

                points[i * 3 + 1].x = (int) (points[i * 3].x + (points[(i + 1) * 3].x - points[i * 3].x) * 0.33f);
                points[i * 3 + 1].y = (int) (b + k * points[i * 3 + 1].x);
            }
        }
    }

    /**
     * Call this after currentValue is set, because the scheme depends on it. When currentValue is
     * 0 the curve colour is left unchanged, since the curve is not drawn.
     */
    public void setIsSupreme(boolean isSupreme) {
        if (currentValue == 0) {
            if (!isSupreme) {
                yesterdayPaint.setColor(Color.parseColor("#666666"));
                gridPaint.setColor(Color.parseColor("#F2F0F0"));
                labelPaint.setColor(Color.parseColor("#B5883C"));
            } else {
                yesterdayPaint.setColor(Color.parseColor("#FFFFFF"));
                gridPaint.setColor(Color.parseColor("#2B2B2B"));
                labelPaint.setColor(Color.parseColor("#FFDEB2"));
            }
        } else {
            if (!isSupreme) {
                yesterdayPaint.setColor(Color.parseColor("#B5883C"));
                curvePaint.setColor(Color.parseColor("#DBB677"));
                gridPaint.setColor(Color.parseColor("#F2F0F0"));
                labelPaint.setColor(Color.parseColor("#B5883C"));
            } else {
                yesterdayPaint.setColor(Color.parseColor("#FFDEB2"));
                curvePaint.setColor(Color.parseColor("#FFE1B2"));
                gridPaint.setColor(Color.parseColor("#2B2B2B"));
                labelPaint.setColor(Color.parseColor("#FFDEB2"));
            }
        }
        invalidate();
    }
}
