/*
 * Image view that clips its drawing to a rectangle whose four corners can each have their own
 * radius, read from the epaysdk_lt, rt, rb and lb attributes or set all at once through setRadius.
 * initRadiusArray copies the four radii into the eight-value array that Path.addRoundRect expects,
 * and creates the path once any radius is nonzero. onMeasure rebuilds the path at the measured
 * size, and onDraw clips to it before the image is drawn. When every radius is zero no path is
 * created and drawing is never clipped.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.UiUtil;

public class RoundCornerImage extends ImageView {
    private int leftTop;
    private int rightTop;
    private int rightBottom;
    private int leftBottom;

    public RoundCornerImage(Context context) {
        super(context);
        // 低版本系统下关闭本类的硬件加速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public RoundCornerImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.epaysdk_RoundCornerImage);
        leftTop =
                typedArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_lt, 0);
        rightTop =
                typedArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_rt, 0);
        rightBottom =
                typedArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_rb, 0);
        leftBottom =
                typedArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_lb, 0);
        // Despite the name, true turns hardware acceleration off, and only on Android N, in the
        // check below.
        boolean forceHardware = typedArray.getBoolean(R.styleable.epaysdk_RoundCornerImage_epaysdk_software_n, false);
        initRadiusArray();
        typedArray.recycle();
        // 低版本系统，或 Android N 下配置了 epaysdk_software_n 时，关闭本类的硬件加速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || ((Build.VERSION.SDK_INT) == Build.VERSION_CODES.N && forceHardware)) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Stays null while every radius is zero, which turns clipping off; once created it is never
     * set back to null, even if setRadius(0) is called later.
     */
    private Path path;
    /**
     * Pairs of x/y radii in the order left-top, right-top, right-bottom, left-bottom, which is the
     * corner order Path.addRoundRect reads.
     */
    private float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};

    private void initRadiusArray() {
        // The path is created only here, so radii that arrive later through setRadius also enable
        // clipping.
        if (leftTop != 0 || leftBottom != 0 || rightBottom != 0 || rightTop != 0) {
            path = new Path();
        }
        radiusArray[0] = leftTop;
        radiusArray[1] = leftTop;
        radiusArray[2] = rightTop;
        radiusArray[3] = rightTop;
        radiusArray[4] = rightBottom;
        radiusArray[5] = rightBottom;
        radiusArray[6] = leftBottom;
        radiusArray[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path != null) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path covers the full measured bounds; for example, a 120x80 view gets a RectF from
        // (0,0) to (120,80) with the stored corner radii.
        if (path != null) {
            path.reset();
            int width = MeasureSpec.getSize(getMeasuredWidth());
            int height = MeasureSpec.getSize(getMeasuredHeight());
            RectF rectF = new RectF(0, 0, width, height);
            path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        }
    }

    //4个方向统一
    public void setRadius(int radius) {
        // The argument is in dp and is converted to pixels here, whereas the XML attributes come
        // in already as pixels from getDimensionPixelSize. The path is only rebuilt at the next
        // onMeasure, so a view that is already laid out keeps its old corners until it is measured
        // again.
        radius = UiUtil.dp2px(getContext(), radius);
        rightBottom = leftBottom = rightTop = leftTop = radius;
        initRadiusArray();
    }

}
